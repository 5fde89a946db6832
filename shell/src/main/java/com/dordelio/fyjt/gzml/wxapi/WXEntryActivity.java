/*
 * An activity with no code of its own; all of its behavior comes from YwWXEntryActivity.
 */
package com.dordelio.fyjt.gzml.wxapi;

import com.eltabex.net.YwWXEntryActivity;

public class WXEntryActivity extends YwWXEntryActivity {

}
