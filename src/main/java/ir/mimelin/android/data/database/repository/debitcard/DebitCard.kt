/*
 * Models a bank card in two roles: a saved user card, and an entry in a built-in catalogue of
 * banks, where each entry holds a bank name, six-character card prefixes and a drawable logo.
 * getAll rebuilds that catalogue on every call. The lookups walk it in order, return the first
 * entry whose name or prefix matches, and give 0 as the logo when none does. The derived text
 * properties read resources through Base's static context, so they need Base to exist. Instances
 * are Java-Serializable, and the init block gives each new one a fresh id.
 */
package ir.mimelin.android.data.database.repository.debitcard

import androidx.annotation.Keep
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.io.Serializable

/**
 * Keep stops the shrinker from removing or renaming the class, whose fields Java serialization
 * stores by name.
 */
@Keep
open class DebitCard() : Serializable {
    /**
     * The empty default lasts only until the init block below replaces it with a generated UUID.
     */
    var id: String = ""
    var cardNumber = ""

    var bankName = ""
    var ownerName = ""
    var cvv2 = ""
    var expMonth: String? = ""
    var expYear: String? = ""
    var iban = ""
    var nickName = ""

    /**
     * Java serialization skips transient fields, and it runs no property initializer on
     * deserialization, so a restored card reads 0 here rather than TYPE_NUMBER.
     */
    @kotlin.jvm.Transient
    var itemType: Int =
        TYPE_NUMBER
    var isUploaded = false
    var isFavorite = false
    var isOwnsTheCard = false
    var logo: Int = 0
    /**
     * Only the catalogue constructor sets this. User cards keep null.
     */
    var bins: Array<String>? = null

    /**
     * The getter ignores the stored field and recomputes each time. It finds bankName's index in
     * bank_list_en and returns the entry at that index in translated_banks, so the two arrays must
     * stay parallel. A name at index 4 yields the fifth translated entry, and a name that is not
     * found yields an empty string.
     */
    var persianName: String? = null
        get() {
            val banks =
                Base.getContext().getResources().getStringArray(R.array.bank_list_en)

            val index = listOf(*banks).indexOf(bankName)

            var bankPersianName = ""
            if (index >= 0) {
                if (index < banks.size) {
                    bankPersianName =
                        Base.getContext().getResources().getStringArray(R.array.translated_banks)[index]
                }
            }

            return bankPersianName
        }

    val expDate: String?
        get() {
            // The placeholder appears only when both parts are missing. With just one missing, the
            // slash still joins them, and a null part prints as "null".
            if (expYear.isNullOrEmpty() && expMonth.isNullOrEmpty())
                return "--/--"
            return expYear + "/" + expMonth
        }

    /**
     * Builds the translated bank name, the card-number label and the number on separate lines,
     * then adds the owner label and name only when ownerName is not empty. Every line, the last
     * included, ends with a newline.
     */
    val shareText: String?
        get() {
            val persianName = persianName
            var shareText =
                persianName + "\n" + Base.getContext().getString(R.string.card_number) + "\n" + cardNumber + "\n"
            if (ownerName != "") shareText =
                shareText + Base.getContext().getString(R.string.card_owner) + "\n" + ownerName + "\n"
            return shareText
        }

    companion object {
        const val TYPE_NUMBER = 10
        const val TYPE_TEXT_RECENTLY = 15
        const val TYPE_ADD = 12
        /**
         * Each bank key here equals one catalogue name in getAll, except UNKNOWN, for which
         * getLogoByBankName returns 0. getAll uses string literals rather than these constants, so
         * both must change together.
         */
        const val MELLI = "melli"
        const val SEPAH = "sepah"
        const val TOSEE = "cid"
        const val SANATVAMADAN = "bim"
        const val KESHAVARZI = "keshavarzi"
        const val MASKAN = "maskan"
        const val POSTBANKIRAN = "post"
        const val TOSEETAAVON = "ttbank"
        const val EGHTESADNOVIN = "enovin"
        const val PARSIAN = "parsian"
        const val PASARGAD = "bpi"
        const val KARAFARIN = "karafarin"
        const val SAMAN = "saman"
        const val SINA = "sina"
        const val SARMAYE = "sarmaye"
        const val AYANDEH = "ba24"
        const val SHAHR = "shahr"
        const val DEY = "day"
        const val SADERAT = "bsi"
        const val MELLAT = "mellat"
        const val TEJARAT = "tejarat"
        const val REFAH = "refah"
        const val ANSAR = "ansar"
        const val MEHREGHTESAD = "mebank"
        const val GARDESHGARI = "tourism"
        const val GHAVAMIN = "ghbi"
        const val HEKMAT = "hibank24"
        const val IRANZAMIN = "izbank"
        const val KHAVARMIANE = "middleeastbank"
        const val KOWSAR = "kosarfci"
        const val MEHR = "qmb"
        const val MELAL = "bank-melal"
        const val RESALAT = "rqbank"
        const val TOSEESADERAT = "edbi"
        const val UNKNOWN = "unknown"

        fun getAll(): MutableList<DebitCard> {
            // Builds a new mutable list on each call, so callers may change it freely. Each of the
            // 34 entries gets a new id from init. Order matters only because the lookups stop at
            // the first match.
            val debitCardList: MutableList<DebitCard> = ArrayList()

            debitCardList.add(
                DebitCard(
                    "melli",
                    arrayOf("603799"),
                    R.drawable.melli
                )
            )
            debitCardList.add(
                DebitCard(
                    "sepah",
                    arrayOf("589210"),
                    R.drawable.sepah
                )
            )
            // An entry may list several prefixes, and a card number matching any one of them
            // selects that bank.
            debitCardList.add(
                DebitCard(
                    "edbi",
                    arrayOf("627648", "207177"),
                    R.drawable.edbi
                )
            )
            debitCardList.add(
                DebitCard(
                    "bim",
                    arrayOf("627961"),
                    R.drawable.bim
                )
            )
            debitCardList.add(
                DebitCard(
                    "keshavarzi",
                    arrayOf("603770", "639217"),
                    R.drawable.keshavarzi
                )
            )

            debitCardList.add(
                DebitCard(
                    "maskan",
                    arrayOf("628023"),
                    R.drawable.maskan
                )
            )
            debitCardList.add(
                DebitCard(
                    "post",
                    arrayOf("627760"),
                    R.drawable.post
                )
            )
            debitCardList.add(
                DebitCard(
                    "ttbank",
                    arrayOf("502908"),
                    R.drawable.ttbank
                )
            )
            debitCardList.add(
                DebitCard(
                    "enovin",
                    arrayOf("627412"),
                    R.drawable.enovin
                )
            )
            debitCardList.add(
                DebitCard(
                    "parsian",
                    arrayOf("622106", "639194", "627884"),
                    R.drawable.parsian
                )
            )
            debitCardList.add(
                DebitCard(
                    "bpi",
                    arrayOf("502229", "639347"),
                    R.drawable.bpi
                )
            )
            debitCardList.add(
                DebitCard(
                    "karafarin",
                    arrayOf("627488"),
                    R.drawable.karafarin
                )
            )
            debitCardList.add(
                DebitCard(
                    "saman",
                    arrayOf("621986"),
                    R.drawable.saman
                )
            )
            debitCardList.add(
                DebitCard(
                    "sina",
                    arrayOf("639346"),
                    R.drawable.sina
                )
            )
            debitCardList.add(
                DebitCard(
                    "sarmaye",
                    arrayOf("639607"),
                    R.drawable.sarmaye
                )
            )
            debitCardList.add(
                DebitCard(
                    "ba24",
                    arrayOf("636214"),
                    R.drawable.ba24
                )
            )
            debitCardList.add(
                DebitCard(
                    "shahr",
                    arrayOf("504706"),
                    R.drawable.shahr
                )
            )
            debitCardList.add(
                DebitCard(
                    "day",
                    arrayOf("502938"),
                    R.drawable.day
                )
            )
            debitCardList.add(
                DebitCard(
                    "bsi",
                    arrayOf("603769"),
                    R.drawable.bsi
                )
            )
            debitCardList.add(
                DebitCard(
                    "mellat",
                    arrayOf("610433", "991975"),
                    R.drawable.mellat
                )
            )
            debitCardList.add(
                DebitCard(
                    "tejarat",
                    arrayOf("627353", "585983"),
                    R.drawable.tejarat
                )
            )
            debitCardList.add(
                DebitCard(
                    "refah",
                    arrayOf("589463"),
                    R.drawable.refah
                )
            )
            debitCardList.add(
                DebitCard(
                    "ansar",
                    arrayOf("627381"),
                    R.drawable.ansar
                )
            )
            debitCardList.add(
                DebitCard(
                    "mebank",
                    arrayOf("639370"),
                    R.drawable.mehregh_eghtesad
                )
            )
            debitCardList.add(
                DebitCard(
                    "tourism",
                    arrayOf("505416"),
                    R.drawable.gardeshgari
                )
            )
            debitCardList.add(
                DebitCard(
                    "ghbi",
                    arrayOf("639599"),
                    R.drawable.gavamin
                )
            )
            debitCardList.add(
                DebitCard(
                    "hibank24",
                    arrayOf("636949"),
                    R.drawable.hekmat
                )
            )
            debitCardList.add(
                DebitCard(
                    "izbank",
                    arrayOf("505785"),
                    R.drawable.irzam
                )
            )
            debitCardList.add(
                DebitCard(
                    "middleeastbank",
                    arrayOf("585947"),
                    R.drawable.khavarmiane
                )
            )
            debitCardList.add(
                DebitCard(
                    "kosarfci",
                    arrayOf("505801"),
                    R.drawable.kowssar
                )
            )
            debitCardList.add(
                DebitCard(
                    "qmb",
                    arrayOf("606373"),
                    R.drawable.mehr
                )
            )
            debitCardList.add(
                DebitCard(
                    "bank-melal",
                    arrayOf("606256"),
                    R.drawable.melal
                )
            )
            debitCardList.add(
                DebitCard(
                    "rqbank",
                    arrayOf("504172"),
                    R.drawable.resalat
                )
            )
            debitCardList.add(
                DebitCard(
                    "cid",
                    arrayOf("628157"),
                    R.drawable.tosee
                )
            )
            return debitCardList
        }

        fun findByCardNumber(cardNumber: String): DebitCard? {
            for (bank in getAll()) {
                // cardNumber needs at least six characters or substring throws. A number beginning
                // 627648 matches the third entry and returns it.
                if (bank.bins?.firstOrNull { x: String -> x == cardNumber.substring(0, 6) } != null
                ) {
                    return bank
                }
            }
            return null
        }

        /**
         * Uses an exact, case-sensitive match on bankName and returns 0 when no entry matches.
         */
        fun getLogoByBankName(name: String): Int {
            for (debitCard in getAll()) {
                if (debitCard.bankName == name) return debitCard.logo
            }
            return 0
        }

        fun getLogoFromNumber(cardNumber: String?): Int {
            // take(6) accepts null and short values, so the log can run before the guard.
            Logger.log("DebitCard : getLogoFromNumber , ${cardNumber?.take(6)}")
            // This guard returns 0 before any substring call, so a five-digit partial number
            // yields 0 instead of an exception.
            if (cardNumber == null || cardNumber.length < 6) return 0
            for (debitCard in getAll()) {
                // The !! holds because every catalogue entry comes from the constructor that sets
                // bins.
                for (bin in debitCard.bins!!) {
                    if (bin == cardNumber.substring(0, 6)) {
                        Logger.log("DebitCard : bin found. $bin")
                        return debitCard.logo
                    }
                }
            }
            return 0
        }

        /**
         * The names under which the screens look a bank up: its list, and its logo by bank name
         * or by a card number's first six digits (0 when nothing matches).
         */
        fun getBanks(): MutableList<DebitCard> = getAll()

        /**
         * A null name is searched as the empty string, which no entry uses, so it yields 0.
         */
        fun getBankIcon(bankName: String?): Int = getLogoByBankName(bankName ?: "")

        fun getBankLogo(bankName: String): Int = getLogoByBankName(bankName)

        fun getBankLogoRes(bankName: String): Int = getLogoByBankName(bankName)

        fun bankIcon(cardNumber: String?): Int = getLogoFromNumber(cardNumber)

        /**
         * Returns the same logo resource as bankIcon for the same input.
         */
        fun cardTypeOf(source: String?): Int = getLogoFromNumber(source)

        /**
         * value is a card number or a bank name: the number's bank logo, else the named bank's.
         */
        fun bankIconRes(value: String?): Int {
            // A name is tried as a number first. For "keshavarzi", the first six letters match no
            // prefix, so 0 comes back and the name lookup supplies that bank's logo. A value
            // shorter than six characters skips straight to the name lookup.
            val byNumber = getLogoFromNumber(value)
            return if (byNumber != 0) byNumber else getLogoByBankName(value ?: "")
        }
    }

    /**
     * Runs after all property initializers and before each secondary constructor body, since both
     * delegate to this(). Deserialized cards skip it and keep their stored id.
     */
    init {
        id = PersianTextUtils.generateUuid()
        isUploaded = false
        isFavorite = false
    }

    /**
     * Creates a catalogue entry. Only the name, prefixes and logo are set, and the card fields
     * keep their empty defaults.
     */
    constructor(bankName: String, bins: Array<String>, logo: Int) : this() {
        this.logo = logo
        this.bankName = bankName
        this.bins = bins
    }

    /**
     * Creates a user card, which leaves bins null and logo 0, so its logo has to come from the
     * lookups, for example getLogoFromNumber(cardNumber). The year parameter comes before the
     * month.
     */
    constructor(bankName: String, owner: String, cardNumber: String, expYear: String, expMonth: String, ownsCard: Boolean) : this() {

        this.bankName = bankName
        ownerName = owner
        isOwnsTheCard = ownsCard
        this.expYear = expYear
        this.expMonth = expMonth
        this.cardNumber = cardNumber
    }
}
