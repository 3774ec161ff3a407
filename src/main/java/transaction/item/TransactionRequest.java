package transaction.item;

import java.io.Serializable;

/**
 * A purchase the user is about to pay (a top-up, a package, a bill, an insurance, a flight, ...),
 * kept while its invoice and payment are shown. Each kind gives the title shown for it. Java, so
 * that Kotlin callers read the title as a property while the subclasses override getTitle().
 */
public abstract class TransactionRequest implements Serializable {

    /** The title shown for this purchase. */
    public abstract String getTitle();
}
