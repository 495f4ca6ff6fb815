// Stand-in for the Facebook SDK (com.facebook.CallbackManager): routes activity results to the login
// and dialog callbacks. The stand-ins start no Facebook activity (no Facebook app here), so no result
// ever belongs to it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
