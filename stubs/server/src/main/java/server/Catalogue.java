package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The server's fixed catalogues, read once from the data file server/catalogue.json beside this
 * class: the charities (groups of CharityRows.CenterGroup, each item in the JSON shape of the app's
 * Charity model) and the banks that hold their shebas (CharityModels.BankInfo, by the bank's code);
 * the showcase's elements by section and the markups (guide items) by key
 * (HomeEndpoints).
 */
final class Catalogue {

    final JsonObject root;

    Catalogue() {
        try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.json")) {
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The charity with this id, or null. */
    JsonObject charity(String id) {
        for (JsonElement group : root.getAsJsonArray("charities")) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The charity with this name (the key the recurrent payments send), or null. */
    JsonObject charityByName(String name) {
        for (JsonElement group : root.getAsJsonArray("charities")) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("name").getAsString().equals(name)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The bank with this three-digit code (digits 5 to 7 of a sheba), or null. */
    JsonObject bank(String code) {
        for (JsonElement bank : root.getAsJsonArray("banks")) {
            if (bank.getAsJsonObject().get("code").getAsString().equals(code)) {
                return bank.getAsJsonObject();
            }
        }
        return null;
    }
}
