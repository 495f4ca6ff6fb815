// Stand-in for the Facebook SDK (com.facebook.share.model.GameRequestContent): the text of a game
// request.
package com.facebook.share.model;

/**
 * Holds only a message, while the Facebook SDK's class also holds recipients and a title.
 */
public class GameRequestContent {
    private final String mMessage;

    private GameRequestContent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public static class Builder {
        private String mMessage;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(mMessage);
        }
    }
}
