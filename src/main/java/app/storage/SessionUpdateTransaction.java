package app.storage;

import io.realm.Realm;

import org.joda.time.DateTime;

public final class SessionUpdateTransaction implements Realm.Transaction {
    /**
     * Each argument goes into a final field under a different name, for example positionX into
     * width, ownerId into sessionId, mCoordinates into sortOrder and propertyType into version.
     * execute passes these fields on in this order.
     */
    public SessionUpdateTransaction(
            TodoRepository saver,
            DateTime dateTime,
            TodoRepository.TodoSaveCallback callback,
            String mTitle,
            String mSubtitle,
            String mImageUrl,
            int positionX,
            long ownerId,
            int positionY,
            int mCoordinates,
            int propertyType,
            String mLabel,
            boolean gridReference,
            DateTime mCreatedAt,
            DateTime mUpdatedAt,
            String mNote
    ) {
        this.saver = saver;
        this.startTime = dateTime;
        this.title = mTitle;
        this.subtitle = mSubtitle;
        this.imageUrl = mImageUrl;
        this.width = positionX;
        this.sessionId = ownerId;
        this.height = positionY;
        this.sortOrder = mCoordinates;
        this.version = propertyType;
        this.label = mLabel;
        this.pinned = gridReference;
        this.createdAt = mCreatedAt;
        this.updatedAt = mUpdatedAt;
        this.note = mNote;
    }

    @Override
    public final void execute(Realm realm) {
        TodoRepository.insertTodoAndResort(this.saver, this.startTime, null, this.title, this.subtitle, this.imageUrl, this.width, this.sessionId, this.height, this.sortOrder, this.version, this.label, this.pinned, this.createdAt, this.updatedAt, this.note, realm);
    }

    public final TodoRepository saver;
    public final DateTime startTime;
    public final String title;
    public final String subtitle;
    public final String imageUrl;
    public final int width;
    public final long sessionId;
    public final int height;
    public final int sortOrder;
    public final int version;
    public final String label;
    public final boolean pinned;
    public final DateTime createdAt;
    public final DateTime updatedAt;
    public final String note;
}
