package com.cylalix.smartpos.tysmartposapi.ccid.listener;

/**
 * A card found by the terminal's search: a swiped magnetic card with its track data, or the
 * status of an inserted IC card or a tapped contactless card.
 */
public interface TYCardSearchedListener {

    void onMAGCardSearched(byte[] track);

    void onICCardSearched(int status);

    void onRFCardSearched(int status);
}
