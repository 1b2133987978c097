/* Stand-in for the Baidu CPS lite-app SDK: the container's back/exit callbacks to its activity. */
package com.bramevo.cps;

public interface ActivityCallbacks {
    interface Listener {
        void onBack();

        void onExit();
    }
}
