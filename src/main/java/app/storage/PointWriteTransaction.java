/*
 * Write-transaction object that captures a point total and a DateTime and, when executed with a
 * realm, creates the points record through PointRepository.savePoint.
 */
package app.storage;

import io.realm.Realm;

import org.joda.time.DateTime;

public final class PointWriteTransaction implements io.realm.Realm.Transaction {
    public PointWriteTransaction(int currentPoint, DateTime currentDateTime, PointRepository.Callback2 callback) {
        this.point = currentPoint;
        this.dateTime = currentDateTime;
        this.callback = callback;
    }

    @Override
    public final void execute(Realm realm) {
        // The realm here is the one the transaction runs in, which savePoint writes into directly.
        PointRepository.savePoint(this.point, this.dateTime, callback, realm);
    }

    public final int point;
    public final DateTime dateTime;
    public final PointRepository.Callback2 callback;
}
