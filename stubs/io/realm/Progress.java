// Stands in for Realm Java 4.3's io.realm.Progress: the transfer state a SyncSession reports.
package io.realm;

public class Progress {

    private final long transferredBytes;
    private final long transferableBytes;

    Progress(long transferredBytes, long transferableBytes) {
        this.transferredBytes = transferredBytes;
        this.transferableBytes = transferableBytes;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getTransferableBytes() {
        return transferableBytes;
    }

    public double getFractionTransferred() {
        if (transferableBytes == 0) {
            return 1.0;
        }
        return Math.min(1.0, (double) transferredBytes / transferableBytes);
    }

    public boolean isTransferComplete() {
        return transferredBytes >= transferableBytes;
    }

    @Override
    public String toString() {
        return "Progress{" + transferredBytes + "/" + transferableBytes + "}";
    }
}
