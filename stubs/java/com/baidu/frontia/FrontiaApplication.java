/* Stand-in for the Baidu Frontia SDK's application base class: a plain Application. */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
