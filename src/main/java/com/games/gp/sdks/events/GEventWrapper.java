package com.games.gp.sdks.events;

/**
 * A registered listener with the id registerEvents returned for it.
 */
class GEventWrapper {
    final int eventId;
    /**
     * Both fields are final, so a wrapper never changes its listener or its id.
     */
    final GEvents mEvent;

    GEventWrapper(int eventId, GEvents event) {
        this.eventId = eventId;
        this.mEvent = event;
    }
}
