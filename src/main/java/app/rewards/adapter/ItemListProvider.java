/*
 * Reads and updates the reward data kept in the points record (PointEntity id 0) through
 * PointRepository: the token balance, the owned reward stamps (their names joined by commas in
 * rewardStamp) and today's count of watched reward ads (todayRewardMovieCount as "yyyy-MM-dd:n",
 * the form of BackupManager's daily counters). Each call opens and closes its own repository.
 */
package app.rewards.adapter;

import android.text.TextUtils;

import app.storage.PointRepository;

import com.taltadex.calendar.database.PointEntity;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ItemListProvider {
    /** Reward ads a user may watch per day. */
    private static final int DAILY_AD_LIMIT = 5;

    /** Creates the points record, with no tokens, the first time the app starts. */
    public void load() {
        PointRepository repository = new PointRepository(null, false);
        if (repository.findPoint(0L) == null) {
            repository.savePointAsync(0, "", "", DateTime.now(), null);
        }
        repository.closeRealm();
    }

    public int getPoints() {
        PointRepository repository = new PointRepository(null, false);
        PointEntity point = repository.findPoint(0L);
        int points = point == null ? 0 : point.getPoint();
        repository.closeRealm();
        return points;
    }

    /** Names of the reward stamps the user owns. */
    public List<String> getOwnedNames() {
        PointRepository repository = new PointRepository(null, false);
        PointEntity point = repository.findPoint(0L);
        String rewardStamp = point == null ? null : point.getRewardStamp();
        repository.closeRealm();
        List<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(rewardStamp)) {
            names.addAll(Arrays.asList(rewardStamp.split(",")));
        }
        return names;
    }

    /** Pays cost tokens for the reward stamp name and adds it to the owned ones. */
    public void exchange(String name, int cost) {
        List<String> names = getOwnedNames();
        names.add(name);
        int points = getPoints() - cost;
        new PointRepository(null, false).updateRewardStamp(points, TextUtils.join(",", names), DateTime.now(), null);
    }

    /** Adds point tokens for count more reward ads watched today. */
    public void addReward(int point, int count) {
        String today = DateTime.now().toLocalDate().toString();
        int watched = getWatchedToday() + count;
        int points = getPoints() + point;
        new PointRepository(null, false).updateTodayRewardMovie(points, today + ":" + watched, DateTime.now(), null);
    }

    public boolean isDailyLimitReached() {
        return getWatchedToday() >= DAILY_AD_LIMIT;
    }

    public int getRemainingCount() {
        return DAILY_AD_LIMIT - getWatchedToday();
    }

    /** The count stored for an earlier day, or none, is 0 today. */
    private int getWatchedToday() {
        PointRepository repository = new PointRepository(null, false);
        PointEntity point = repository.findPoint(0L);
        String movieCount = point == null ? null : point.getTodayRewardMovieCount();
        repository.closeRealm();
        String today = DateTime.now().toLocalDate().toString();
        if (movieCount == null || !movieCount.startsWith(today + ":")) {
            return 0;
        }
        return Integer.parseInt(movieCount.substring(today.length() + 1));
    }
}
