/*
 * Write-transaction object for one history entry: the constructor captures the repository and
 * entry fields, and execute forwards them, with the realm it is handed, to
 * HistoryRepository.insertEntry.
 */
package app.storage;

import io.realm.Realm;

public final class HistoryInsertTransaction implements io.realm.Realm.Transaction {
    public HistoryInsertTransaction(HistoryRepository repository, String stampName, String todo, int characterCateId, long characterItemNumber, HistoryRepository.Callback2 callback) {
        this.repository = repository;
        this.stampName = stampName;
        this.todo = todo;
        this.characterCateId = characterCateId;
        this.characterItemNumber = characterItemNumber;
        this.callback = callback;
    }

    @Override
    public final void execute(Realm realm) {
        // The entry's id and timestamp are assigned inside insertEntry, not here.
        HistoryRepository.insertEntry(repository, stampName, todo, characterCateId, characterItemNumber, callback, realm);
    }

    public final HistoryRepository repository;
    public final String stampName;
    public final String todo;
    public final int characterCateId;
    public final long characterItemNumber;
    public final HistoryRepository.Callback2 callback;
}
