// Stand-in for the game engine's activity, which is not rebuilt here: a plain screen that
// PolicyActivity hands off to.
package com.syvora.game;

import android.app.Activity;

public class GodotApp extends Activity {
}
