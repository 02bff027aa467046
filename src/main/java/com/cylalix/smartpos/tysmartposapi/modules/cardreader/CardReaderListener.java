package com.cylalix.smartpos.tysmartposapi.modules.cardreader;

/**
 * Hears a card search started by readCard: the card that came, or the search's end without one
 * (code {@link CardInfo#RESULT_TIMEOUT} or {@link CardInfo#RESULT_FAILED}).
 */
public interface CardReaderListener {

    void onCardFound(CardInfo cardInfo);

    void onSearchEnd(int code);
}
