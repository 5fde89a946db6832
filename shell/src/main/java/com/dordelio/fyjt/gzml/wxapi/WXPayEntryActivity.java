/*
 * An activity with no code of its own; all of its behavior comes from YwWXPayEntryActivity.
 */
package com.dordelio.fyjt.gzml.wxapi;

import com.eltabex.net.YwWXPayEntryActivity;

public class WXPayEntryActivity extends YwWXPayEntryActivity {
}
