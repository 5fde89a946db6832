/*
 * Builds a login screen in code on top of ViewFrame, with a username bar, a password bar, a submit
 * button, a protocol checkbox with a terms link, a forgot-password link and a popup list of saved
 * users. Most clicks are forwarded to an OnViewLoginListener set through setOnLoginViewListener,
 * which also supplies and deletes the saved users. Choosing a saved user that has an auto-login
 * string puts PSW_MASK in the password bar. doSubmit then sees the mask and asks LoginManager to
 * auto-login by username instead of posting the typed password. The shared text-change listener
 * clears the mask once either bar changes to anything else. The constructor loads no users, so a
 * listener must be set and checkDropButton or loadDefaultUser called before the drop button or
 * default user appear.
 */
package com.eltabex.sdk.base.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.EventLog;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.util.MsgUtil;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public final class ViewLogin extends ViewFrame {
    /**
     * Type codes stored by setType and passed to listener callbacks; doWxSubmit sends TYPE_LOGIN_G
     * (5) and the terms link sends TYPE_REGISTER_PROTOCOL (12).
     */
    protected static int TYPE_LOGIN = 1;
    protected static int TYPE_REG = 4;
    protected static int TYPE_AUTO = 3;
    protected static int TYPE_LOGIN_QQ = 5;
    protected static int TYPE_LOGIN_G = 5;
    protected static int TYPE_BIND_LOGIN = 7;
    protected static int TYPE_LOGIN_PHONE = 14;
    protected static int TYPE_BIND_REG = 8;
    protected static int TYPE_FORGOT_PWD = 9;//忘记密码
    protected static int TYPE_FORGOT_PWD_REPEAT = 10;
    protected static int TYPE_REGISTER_PROTOCOL = 12;//查看注册协议
    protected static int TYPE_WELCOME_BACK = 13;

    /**
     * Protocol agreement state, starting as agreed; it is flipped only by taps on
     * btnSelectProtocol and read by callers through isCheck.
     */
    private boolean checked = true;

    /**
     * Attached to the inherited title view; forwards a tap to onClickTitleLogin only when a
     * listener is set.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnLoginViewListener != null) {
                if (v == tvTitle) {
                    mOnLoginViewListener.onClickTitleLogin();
                }
            }
        }
    };

    /**
     * Long-press handler shared by the submit button, both bar icons, the drop button and the
     * login tab.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mOnLoginViewListener != null) {
                if (v == btnSubmit) {
                    mOnLoginViewListener.onLongClickSubmit();
                } else if (v == inputBarUser.ivIcon) {
                    mOnLoginViewListener.onLongClickIconUser();
                } else if (v == inputBarPwd.ivIcon) {
                    mOnLoginViewListener.onLongClickIconPsw();
                } else if (v == btnLogin) {
                    mOnLoginViewListener.onLongClickTitle();
                }
            }

            // Runs outside the listener check, but showUserList shows nothing until a user list
            // has been loaded.
            if (v == inputBarUser.btnDrop) {
                showUserList();
            }

            // Returning true consumes the long press, so Android does not also deliver a normal
            // click to the same view afterwards.
            return true;
        }

    };

    final TextView btnLogin;
    final TextView btnReg;

    InputBarUser inputBarUser;
    InputBarUser inputBarcode, inputBarphonenumber, inputBarid, inputBarname;

    final InputBarPwd inputBarPwd;
    final Button btnSubmit;
    final ImageView btnSelectProtocol;
    final TextView btnChecktv;
    final TextView btnProtocol;
    final TextView btnChangePwd;
    final ImageView btnGuest;

    final RelativeLayout layoutPop;
    final UserAdapter adapter;
    final ListView lvUser;

    /**
     * Only setType writes this field; the constructor ends with setType(TYPE_LOGIN).
     */
    private int type = TYPE_LOGIN;
    /**
     * Drop-button handler that flips the popup between shown and hidden, using the overlay's
     * visibility as the state.
     */
    private View.OnClickListener onClickDrop = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isShowingPop()) {
                hidePop();
            } else {
                showPop();
            }
        }
    };
    /**
     * The whole dispatch sits inside the listener check, so with no listener set, the submit
     * button and the protocol toggle do nothing. The keyboard Done action reaches doSubmit without
     * this check.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnLoginViewListener != null) {
                if (v == btnLogin) {
                    setType(TYPE_LOGIN);
                    // Reloads the saved users so the drop button matches the list when returning
                    // to the login tab.
                    checkDropButton();
                    mOnLoginViewListener.onClickTitleLogin();
                } else if (v == btnReg) {
                    setType(TYPE_REG);
                    mOnLoginViewListener.onClickTitleReg();
                } else if (v == btnSubmit) {
                    doSubmit();
                } else if (v == btnChangePwd) {
                    doChangePwd();
                } else if (v == btnReg) {
                    mOnLoginViewListener.onClickReg(ViewLogin.this);
                } else if (v == btnSelectProtocol) {
                    // The drawable is swapped together with the flag, so the picture stays in step
                    // with isCheck: off.png for not agreed and point.png for agreed.
                    if (checked) {

                        checked = false;
                        btnSelectProtocol.setBackgroundDrawable(Config.getDrawable("off.png"));
                    } else {
                        checked = true;
                        btnSelectProtocol.setBackgroundDrawable(Config.getDrawable("point.png"));
                    }
                } else if (v == btnProtocol) {
                    // The terms link reuses onClickSubmit with empty user and password strings;
                    // only the type code tells the listener what is wanted.
                    mOnLoginViewListener.onClickSubmit(ViewLogin.this, TYPE_REGISTER_PROTOCOL, "", "");
                }


            }
        }
    };
    /**
     * Guards the masked password. It clears the mask the first time either bar holds text other
     * than the mask, and stays passive afterwards.
     */
    private InputBar.OnTextChangeListener mOnTextChangeListener = new InputBar.OnTextChangeListener() {

        @Override
        public boolean onTextChange(InputBar bar, CharSequence s) {
            // Both flags are already set only after the mask has been cleared once, so later edits
            // pass through untouched.
            if (inputBarUser.hasChangeText && inputBarPwd.hasChangeText) {
                return false;
            }

            boolean result = false;
            // Writing the mask itself into the password bar is not counted as an edit.
            if (bar == inputBarPwd) {
                if (PSW_MASK.equals(s.toString())) {
                    result = true;
                }
            }

            // 自动登录的账号被修改后清空掩码密码
            if (!result) {
                // Marks both bars as changed so this clearing happens only once until
                // setAutoUserToInputBar writes a masked user again.
                inputBarUser.hasChangeText = true;
                inputBarPwd.hasChangeText = true;

                inputBarPwd.edtInput.setText("");
                inputBarPwd.btnClear.setVisibility(View.GONE);

                // Example: with the mask showing, the user changes "abc" to "abd". Both flags
                // become true and the password empties, and false is returned because the change
                // came from the username bar.
                result = bar == inputBarPwd;
            }
            return result;
        }

    };
    /**
     * On the password field, the keyboard's Done action submits directly. Returning true tells the
     * framework the action was handled.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                result = true;
                doSubmit();
            }
            return result;
        }
    };
    /**
     * Null until setOnLoginViewListener is called; the listener supplies the user list, deletions
     * and most click handling.
     */
    private OnViewLoginListener mOnLoginViewListener = null;

    /**
     * Replaced wholesale by each loadUserList call. It stays null while no listener is set, and
     * also if the listener returns null.
     */
    private ArrayList<UserInfo> mUserList = null;

    /**
     * doSubmit compares the trimmed password with this exact string, so any password equal to
     * these sixteen asterisks takes the auto-login path.
     */
    protected String PSW_MASK = "****************";

    private View.OnClickListener onClickUser = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the ListItem set in its constructor; every row carries a listed user.
            ListItem item = (ListItem) v.getTag();
            // The popup is closed before the bars are filled, whether or not the row carries a
            // user.
            hidePop();
            if (item != null) {
                // May put the mask in the password bar if the chosen user has an auto-login
                // string.
                setAutoUserToInputBar(item.user);
            }
        }

    };

    /**
     * Last user written by setAutoUserToInputBar, including null.
     */
    private UserInfo curUserOnInputBarForAuto = null;
    /**
     * Delete-button handler: asks for confirmation, then removes the row's user through the
     * listener and refreshes the list.
     */
    private View.OnClickListener onClickDel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the ListItem that owns this button, set in the ListItem constructor, so
            // the row's user is reachable from the button.
            final ListItem item = (ListItem) v.getTag();

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(BaseLanguageUtils.getValue("确定删除用户") + item.user.username + "?");
            builder.setPositiveButton(BaseLanguageUtils.getValue("确定"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (mOnLoginViewListener != null) {
                        mOnLoginViewListener.onDeleteUser(ViewLogin.this, item.user);

                        String name = "" + inputBarUser.edtInput.getText().toString();

                        // The username bar is cleared only when it shows the deleted name; a
                        // different typed name is kept.
                        if (name.equals(item.user.username)) {
                            inputBarUser.edtInput.setText("");
                        }
                    }
                    //记录删除用户事件
                    EventLog.record(getContext(), "login_05", "login_del_user", "");
                    // Reloads the list, hides the drop button and the popup if the list is now
                    // empty, then redraws the rows from the new list.
                    loadUserList();
                    checkDropButton();
                    ((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    };

    /**
     * Builds the whole view tree in code into layouts inherited from ViewFrame, then wires
     * listeners and applies TYPE_LOGIN.
     */
    public ViewLogin(Context context) {
        super(context);

        // Must come before the first Config.dpiToPx or Config.getDrawable call below.
        Config.init(context);


        //标题栏全部隐藏
        tvTitle.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);


        //登录按钮 - 加在标题上
        TextView tvLogin = new TextView(context);
        tvLogin.setText(BaseLanguageUtils.getValue("登录"));
        tvLogin.setGravity(Gravity.CENTER);
        // 45dp tall with weight 1, so tabs placed in the same title row would share its width
        // equally.
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(45));
        paramsLin.weight = 1;
        tvLogin.setLayoutParams(paramsLin);
        tvLogin.getPaint().setFakeBoldText(true);
        tvLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        tvLogin.setTextColor(0xFFFF6C00);
        tvLogin.setBackgroundDrawable(Config.getDrawable("base_login_title_check.png"));
        tvLogin.setOnClickListener(onClick);
        btnLogin = tvLogin;
        // Only the login tab is added to the title row; btnReg is kept as a field for click
        // comparison.
        layoutTitle.addView(tvLogin);

        //注册按钮
        TextView tvRegister = new TextView(context);
        tvRegister.setText(BaseLanguageUtils.getValue("注册"));
        tvRegister.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(45));
        paramsLin1.topMargin = Config.dpiToPx(30);
        paramsLin1.weight = 1;
        tvRegister.setLayoutParams(paramsLin1);
        tvRegister.getPaint().setFakeBoldText(true);
        tvRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        tvRegister.setTextColor(0xFFB4B4B4);
        tvRegister.setBackgroundDrawable(Config.getDrawable("base_login_title_uncheck.png"));
        tvRegister.setOnClickListener(onClick);
        btnReg = tvRegister;


        LinearLayout layoutInput = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutInput.setLayoutParams(paramsLin2);
        layoutInput.setOrientation(LinearLayout.VERTICAL);
        layoutInput.setGravity(Gravity.CENTER);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, 0x00000000});
        gd.setCornerRadius(Config.dpiToPx(3));
        gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);

        layoutContent.addView(layoutInput);

        // Both bars share mOnTextChangeListener, so an edit in either one can clear the masked
        // password.
        inputBarUser = new InputBarUser(context);
        inputBarUser.edtInput.setHint(BaseLanguageUtils.getValue("手机号"));
        inputBarUser.btnDrop.setOnClickListener(onClickDrop);
        inputBarUser.setOnTextChangeListener(mOnTextChangeListener);

        // Each input bar exposes its root view as layoutTop, which is what gets added to the
        // layout.
        layoutInput.addView(inputBarUser.layoutTop);

        addBottomLine(context, layoutInput, 6f);

        inputBarPwd = new InputBarPwd(context);
        inputBarPwd.edtInput.setHint(BaseLanguageUtils.getValue("密码"));
        // Lets the keyboard's Done key on the password bar submit without tapping the button.
        inputBarPwd.edtInput.setOnEditorActionListener(onEditorActionListener);
        inputBarPwd.setOnTextChangeListener(mOnTextChangeListener);

        layoutInput.addView(inputBarPwd.layoutTop);

        addBottomLine(context, layoutInput, 6f);


        LinearLayout layoutSubmit = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin3.topMargin = 0;
        layoutSubmit.setLayoutParams(paramsLin3);
        layoutSubmit.setOrientation(LinearLayout.HORIZONTAL);


        // Submit button, 40dp tall with a 10dp gap above.
        Button btn = new Button(context);
        LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
        paramsLin4.topMargin = Config.dpiToPx(10);
        btn.setLayoutParams(paramsLin4);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        btn.setTextColor(0xFFFFFFFF);
        btn.setText(BaseLanguageUtils.getValue("登录"));
        btn.setPadding(0, 0, 0, 0);

        // gd1 and gd2 have the same shape with a 3dp corner radius, gd2 being a darker orange;
        // Config.getDrawable combines the pair into the button background.
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFF7800, 0xFFFF7800});

        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFEA6E00, 0xFFEA6E00});

        gd1.setCornerRadius(Config.dpiToPx(3));
        gd2.setCornerRadius(Config.dpiToPx(3));

        btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));

        btnSubmit = btn;
        btnSubmit.setOnClickListener(onClick);
        layoutSubmit.addView(btnSubmit);

        layoutContent.addView(layoutSubmit);

        //用户协议
        LinearLayout layoutProtocol = new LinearLayout(context);
        // The row is 14dp tall with a 2dp negative top margin, while its children are 25dp tall.
        LinearLayout.LayoutParams paramsLin5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Config.dpiToPx(14));
        paramsLin5.topMargin = Config.dpiToPx(-2);
        paramsLin5.gravity = Gravity.CENTER_HORIZONTAL;
        layoutProtocol.setLayoutParams(paramsLin5);
        layoutProtocol.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imgProtocol = new ImageView(context);
        LinearLayout.LayoutParams paramsLin6 = new LinearLayout.LayoutParams(Config.dpiToPx(25), Config.dpiToPx(25));
        paramsLin6.topMargin = Config.dpiToPx(1);
        paramsLin6.leftMargin = 0;
        imgProtocol.setLayoutParams(paramsLin6);
        imgProtocol.setBackgroundDrawable(Config.getDrawable("point.png"));
        imgProtocol.setOnClickListener(onClick);
        btnSelectProtocol = imgProtocol;
        layoutProtocol.addView(btnSelectProtocol);

        TextView checktv = new TextView(context);
        LinearLayout.LayoutParams paramsLin7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Config.dpiToPx(25));
        paramsLin7.topMargin = Config.dpiToPx(7);
        paramsLin7.leftMargin = Config.dpiToPx(5);
        checktv.setLayoutParams(paramsLin7);
        checktv.setPadding(0, 0, 0, 0);
        checktv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        checktv.setTextColor(0xFFA5A5A5);
        checktv.setText(BaseLanguageUtils.getValue("我已阅读并接受"));
        // Hidden here; the setType call at the end of the constructor makes the checkbox, this
        // label and the terms link visible.
        checktv.setVisibility(View.GONE);
        btnChecktv = checktv;
        layoutProtocol.addView(btnChecktv);

        // paramsLin7 is the object already on checktv, so this also changes checktv's left margin
        // to 4dp. The row now uses the same object in place of paramsLin5, which makes it 25dp
        // tall with a 7dp top margin.
        paramsLin7.leftMargin = Config.dpiToPx(4);
        layoutProtocol.setLayoutParams(paramsLin7);
        TextView tvProto = new TextView(context);
        LinearLayout.LayoutParams paramsLin8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Config.dpiToPx(25));
        paramsLin8.topMargin = Config.dpiToPx(7);
        tvProto.setLayoutParams(paramsLin8);
        tvProto.setPadding(0, 0, 0, 0);
        tvProto.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tvProto.setTextColor(0xFF3497F4);
        tvProto.setText(BaseLanguageUtils.getValue("有玩科技服务规章"));
        tvProto.setVisibility(View.GONE);
        tvProto.setOnClickListener(onClick);
        btnProtocol = tvProto;
        layoutProtocol.addView(btnProtocol);

        layoutContent.addView(layoutProtocol);


        // The forgot-password link goes through doChangePwd, which sends ACTION_CHANGE_PW to the
        // listener.
        RelativeLayout layoutchangepw = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams forgetpwdlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsL.topMargin = Config.dpiToPx(10);
        TextView changePwd = new TextView(context);
        changePwd.setLayoutParams(paramsL);
        changePwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        changePwd.setTextColor(0xFF3497F4);
        changePwd.setText(BaseLanguageUtils.getValue("忘记密码"));
        changePwd.setVisibility(View.VISIBLE);
        changePwd.setOnClickListener(onClick);
        btnChangePwd = changePwd;
        layoutchangepw.addView(btnChangePwd);


        layoutContent.addView(layoutchangepw);


        //试玩按钮
        ImageView imgGuest = new ImageView(context);
        LinearLayout.LayoutParams paramsLin9 = new LinearLayout.LayoutParams(Config.dpiToPx(40), Config.dpiToPx(40));
        paramsLin9.topMargin = Config.dpiToPx(10);
        imgGuest.setLayoutParams(paramsLin9);

        GradientDrawable gd3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFD64136, 0xFFD64136});

        GradientDrawable gd21 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFD64136, 0xFFD64136});

        gd3.setCornerRadius(Config.dpiToPx(3));
        gd21.setCornerRadius(Config.dpiToPx(3));
        imgGuest.setBackgroundDrawable(Config.getDrawable("try_btn.png"));
        btnGuest = imgGuest;
        btnGuest.setOnClickListener(onClick);


        //弹出列表
        RelativeLayout layoutPop = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutPop.setLayoutParams(paramsRel);
        layoutPop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePop();
            }
        });

        RelativeLayout layoutList = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsRel1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The list starts at the content's top margin plus BAR_HEIGHT minus 5 dp, placing it near
        // the bottom edge of the username bar. The cast needs layoutContent to carry
        // RelativeLayout params.
        int barOffset = Config.dpiToPx(InputBar.BAR_HEIGHT - 5);
        paramsRel1.topMargin = ((RelativeLayout.LayoutParams) layoutContent.getLayoutParams()).topMargin + barOffset;
        paramsRel1.height = dpToPx(138);
        paramsRel1.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
        paramsRel1.rightMargin = Config.dpiToPx(FRAME_PADDING_RIGHT);
        layoutList.setLayoutParams(paramsRel1);
        GradientDrawable gd4 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        gd4.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        layoutList.setBackgroundDrawable(gd4);

        // A 1dp inset keeps the ListView from covering the 1dp border drawn by gd4.
        int padding = dpToPx(1);
        layoutList.setPadding(padding, padding, padding, padding);
        layoutPop.addView(layoutList);
        this.layoutPop = layoutPop;
        // Added to the frame after the content and hidden until showPop; as a later child it is
        // drawn above earlier ones.
        layoutFrame.addView(layoutPop);
        layoutPop.setVisibility(View.GONE);

        // The delete icons are static and loaded once for all instances. They must exist before
        // any ListItem is built, because each row's button uses them.
        if (bgDel == null) {
            bgDel = Config.getDrawable("base_login_btn_del.png");
            bgDelPressed = Config.getDrawable("base_login_btn_del_pressed.png");
        }

        ListView lv = new ListView(context);
        RelativeLayout.LayoutParams paramsRel2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lv.setLayoutParams(paramsRel2);

        // The adapter reads mUserList directly, so a change to that field shows up only after
        // notifyDataSetChanged.
        adapter = new UserAdapter();
        lv.setAdapter(adapter);

        lv.setDivider(new ColorDrawable(0xFFDADADA));
        lv.setDividerHeight(Config.dpiToPx(1));

        // A zero cache color hint and no scrolling cache keep the white row background from
        // flashing dark while scrolling.
        lv.setCacheColorHint(0);
        lv.setFadingEdgeLength(0);
        lv.setScrollingCacheEnabled(false);
        lv.setFooterDividersEnabled(false);
        layoutList.addView(lv);
        lvUser = lv;

        tvTitle.setOnClickListener(mOnClickListener);
        btnLogin.setOnLongClickListener(mOnLongClickListener);

        btnSubmit.setOnLongClickListener(mOnLongClickListener);
        inputBarUser.ivIcon.setOnLongClickListener(mOnLongClickListener);
        inputBarUser.btnDrop.setOnLongClickListener(mOnLongClickListener);
        inputBarPwd.ivIcon.setOnLongClickListener(mOnLongClickListener);

        // setType also shows the protocol controls that were created hidden.
        setType(TYPE_LOGIN);
    }

    /**
     * Reloads users and shows the drop button only for a non-empty list. An empty or null list
     * also closes an open popup, so it never shows zero rows.
     */
    protected void checkDropButton() {
        loadUserList();

        if (mUserList == null || mUserList.size() == 0) {
            inputBarUser.btnDrop.setVisibility(View.GONE);
            if (isShowingPop()) {
                hidePop();
            }
        } else {
            inputBarUser.btnDrop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one line per saved user: the current time in "y-M-d H:m:s" form, then userId and
     * username, tab-separated. It returns early when no list is loaded or the list is empty.
     */
    private void showUserList() {
        if (mUserList == null || mUserList.size() <= 0) {
            return;
        }

        String msg = "";

        SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
        for (UserInfo userInfo : mUserList) {
            msg += "\n" + format.format(new Date()) + "\t\t" + userInfo.userId + "\t\t" + userInfo.username;
        }
        MsgUtil.showDialog(getContext(), "", msg);
    }

    protected int getType() {
        return type;
    }

    /**
     * Whatever the type, this shows the same controls and the checked login-tab background; only
     * the stored value differs.
     */
    protected void setType(int type) {
        this.type = type;

        btnBack.setVisibility(View.GONE);
        btnLogin.setBackgroundDrawable(Config.getDrawable("base_login_title_check.png"));
        btnSelectProtocol.setVisibility(View.VISIBLE);
        btnProtocol.setVisibility(View.VISIBLE);
        btnChecktv.setVisibility(View.VISIBLE);
    }

    /**
     * When showInputText is true and users exist, fills the bars with the user at index 0. With
     * false, nothing is loaded or changed.
     */
    protected void loadDefaultUser(boolean showInputText) {
        if (showInputText) {
            loadUserList();
            if (mUserList != null && mUserList.size() > 0) {
                setAutoUserToInputBar(mUserList.get(0));
            }
        }
    }

    /**
     * Refreshes the list field before showing, and hides the soft keyboard so it does not cover
     * the dropdown.
     */
    private void showPop() {
        loadUserList();
        layoutPop.setVisibility(View.VISIBLE);
        inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableUp);
        hideImm(inputBarUser.edtInput);
    }

    /**
     * Resets the drop arrow together with the visibility, so the arrow matches the state that
     * isShowingPop reads.
     */
    protected void hidePop() {
        layoutPop.setVisibility(View.GONE);
        inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableDown);
    }

    protected boolean isShowingPop() {
        return layoutPop.getVisibility() == View.VISIBLE;
    }


    /**
     * Both fields are trimmed first, so leading or trailing spaces in a password are never sent.
     */
    public void doSubmit() {
        String username = inputBarUser.edtInput.getText().toString().trim();
        String pwd = inputBarPwd.edtInput.getText().toString().trim();
        // 密码为掩码时使用保存的自动登录信息
        if (pwd.equals(PSW_MASK)) {
            LoginManager.getInstance().doAutoLoginByUsername(username);

        } else {
            // The username goes in the query string and the password in the request body of the
            // login call.
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("username", username);
            params.addBodyParameter("pwd", pwd);
            ApiServer.send(YwSyBase.getContext(), "/user/user/login", params, new ApiServer.CallBack() {
                @Override
                public void onApiSuccess(JSONObject json) throws JSONException {
                    Toast.makeText(YwSyBase.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    // The data field is read as a string and parsed again as JSON, then handed to
                    // LoginManager as a phone login.
                    JSONObject data = new JSONObject(json.getString("data"));
                    LoginManager.getInstance().doLogin(LoginManager.ACTION_LOGIN_PHONE, data, null, false);
                }
            }, "正在登录...");
        }

    }

    /**
     * Sends TYPE_LOGIN_G to the listener. Without a listener, nothing happens.
     */
    public void doWxSubmit() {
        if (mOnLoginViewListener == null) {
            return;
        }

        mOnLoginViewListener.onClickWXSubmit(this, TYPE_LOGIN_G);
    }

    public void doPhoneRegister() {
        LoginManager.getInstance().showPhoneRegisterView(false);
    }

    /**
     * Passes LoginManager.ACTION_CHANGE_PW to the listener. Without a listener, nothing happens.
     */
    private void doChangePwd() {
        if (mOnLoginViewListener == null) {
            return;
        }
        mOnLoginViewListener.onChangePwd(this, LoginManager.ACTION_CHANGE_PW);
    }

    /**
     * Guest-style login keyed by the stored sydid. The sydid is sent only when one exists, and the
     * value the server returns is saved whenever it differs.
     */
    public void doDirectLogin() {
        final String sydid = AppInfo.instance().getSydid();
        RequestParams params = new RequestParams();
        if (sydid != null)
            params.addQueryStringParameter("sydid", sydid);
        ApiServer.send(YwSyBase.getContext(), "user/user/direct_login", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                JSONObject data = json.getJSONObject("data");
                String newSydid = data.getString("sydid");
                // Example: with no stored sydid, sydid is null, so equals fails and the server's
                // new value is saved for the next call.
                if (!newSydid.equals(sydid))
                    AppInfo.instance().saveSydid(newSydid);
                LoginManager.getInstance().doLogin(LoginManager.ACTION_LOGIN_TEMP, data, null, false);
            }
        }, "登陆中...");
    }

    /**
     * Must be called before users can load or most clicks can act, since nearly every handler
     * checks this field.
     */
    protected void setOnLoginViewListener(OnViewLoginListener listener) {
        mOnLoginViewListener = listener;
    }

    /**
     * Without a listener, the previous list, possibly null, is kept unchanged.
     */
    private void loadUserList() {
        if (mOnLoginViewListener != null) {
            mUserList = mOnLoginViewListener.onGetUserList(this);
        }
    }

    /**
     * A null user clears only the password and leaves the username text as it is.
     */
    private void setAutoUserToInputBar(UserInfo user) {
        curUserOnInputBarForAuto = user;
        if (user == null) {
            inputBarPwd.edtInput.setText("");
        } else {
            // The flags are reset after both texts are written, so whatever the change listener
            // did during these writes is undone and the next real edit clears the mask.
            inputBarUser.edtInput.setText(user.username);
            if (TextUtil.isNotEmpty(user.autoLoginStr)) {
                inputBarPwd.edtInput.setText(PSW_MASK);

                inputBarUser.hasChangeText = false;
                inputBarPwd.hasChangeText = false;
            } else {
                inputBarPwd.edtInput.setText("");
            }
        }
    }

    /**
     * Refresh entry point after saved users change elsewhere: reload, update the drop button,
     * redraw rows.
     */
    protected void updateUsers() {
        loadUserList();
        checkDropButton();
        ((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
    }

    protected boolean isCheck() {
        return checked;
    }

    /**
     * Builds popup rows straight from mUserList. getItem returns the position, so the user for a
     * row comes from ListItem.user instead.
     */
    class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mUserList == null ? 0 : mUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Creates a ListItem for a new row and stores it as the row's tag; a recycled row gets its
         * holder back from that tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem item;
            if (convertView == null) {
                item = new ListItem(lvUser.getContext());
                convertView = item.layoutItem;
                convertView.setTag(item);
            } else {
                item = (ListItem) convertView.getTag();
            }

            // Rows are recycled, so the previous user is dropped first; the list has a row for
            // each user.
            item.user = null;

            // The bounds check keeps a stale position from throwing while the list is being
            // replaced.
            if (mUserList != null && position < mUserList.size()) {
                UserInfo user = mUserList.get(position);
                item.tvName.setText(user.username);
                item.user = user;
            }
            return convertView;
        }

    }

    /**
     * Holder for one popup row. The row and its delete button both carry this object as their tag,
     * so each click handler can find the user.
     */
    class ListItem {
        final FrameLayout layoutItem;
        final TextView tvName;
        final ImageButton ibDel;

        UserInfo user = null;

        ListItem(Context context) {
            FrameLayout item = new FrameLayout(context);

            // Each row is BAR_HEIGHT dp tall, the same height used for the list offset above.
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Config.dpiToPx(InputBar.BAR_HEIGHT)));
            item.setBackgroundDrawable(
                    Config.getDrawable(
                            new ColorDrawable(0x00000000),
                            new ColorDrawable(0xFFEEEEEE)));

            TextView tv = new TextView(context);
            FrameLayout.LayoutParams paramsFrame = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsFrame.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            paramsFrame.leftMargin = Config.dpiToPx(15);
            tv.setLayoutParams(paramsFrame);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
            tv.setTextColor(0xFF1F1F1F);
            tv.setText("UserName");
            tvName = tv;
            item.addView(tvName);

            item.setOnClickListener(onClickUser);

            layoutItem = item;
            layoutItem.setTag(this);

            // The button is 10dp plus 15dp padding on each side, a 40dp touch area around a 10dp
            // icon. The right margin of 20−15 = 5dp puts the icon 20dp from the row's right edge.
            int padding = Config.dpiToPx(15);
            ImageButton btn = new ImageButton(context);
            FrameLayout.LayoutParams paramsFrame1 = new FrameLayout.LayoutParams(
                    Config.dpiToPx(10) + (padding * 2),
                    Config.dpiToPx(10) + (padding * 2));
            paramsFrame1.rightMargin = Config.dpiToPx(20) - padding;
            paramsFrame1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            btn.setLayoutParams(paramsFrame1);
            btn.setBackgroundDrawable(null);
            btn.setScaleType(ImageView.ScaleType.FIT_XY);
            btn.setImageDrawable(Config.getDrawable(bgDel, bgDelPressed));
            btn.setPadding(padding, padding, padding, padding);
            ibDel = btn;
            ibDel.setTag(this);
            layoutItem.addView(ibDel);

            ibDel.setOnClickListener(onClickDel);
        }
    }

    /**
     * Shared by all ViewLogin instances and filled by the first constructor to run.
     */
    private static Drawable bgDel = null;
    private static Drawable bgDelPressed = null;

    /**
     * Callbacks that make the screen work. This class calls onGetUserList, onDeleteUser,
     * onClickTitleLogin, onClickTitleReg, onClickSubmit, onClickWXSubmit, onClickReg, onChangePwd
     * and the four long-press callbacks for submit, title, user icon and password icon.
     */
    protected static interface OnViewLoginListener {
        /**
         * 获取本地用户列表
         *
         * @param page
         * @return
         */
        ArrayList<UserInfo> onGetUserList(ViewLogin page);

        /**
         * 删除用户
         *
         * @param page
         * @param user
         */
        void onDeleteUser(ViewLogin page, UserInfo user);

        /**
         * 点击用户名
         *
         * @param page
         * @param user
         */
        void onClickUser(ViewLogin page, UserInfo user);

        /**
         * 点击登录按钮-顶部
         */
        void onClickTitleLogin();

        /**
         * 点击注册-顶部
         */
        void onClickTitleReg();

        /**
         * 点击提交
         *
         * @param page
         * @param type
         * @param user
         * @param pwd
         */
        void onClickSubmit(ViewLogin page, int type, String user, String pwd);

        /**
         * 点击微信登录按钮
         *
         * @param page
         * @param type
         */
        void onClickWXSubmit(ViewLogin page, int type);

        /**
         * 手机登录
         *
         * @param page
         * @param type
         */
        void onPhoneLogin(ViewLogin page, int type);

        /**
         * 点击忘记密码
         */
        void onClickForgetPwd();

        /**
         * 点击注册
         *
         * @param page
         */
        void onClickReg(ViewLogin page);

        /**
         * 点击体验游戏
         *
         * @param page
         */
        void onClickTemp(ViewLogin page);

        /**
         * 更改密码
         *
         * @param page
         * @param type
         */
        void onChangePwd(ViewLogin page, int type);

        /**
         * 长按登陆
         */
        void onLongClickSubmit();

        /**
         * 长按标题
         */
        void onLongClickTitle();

        /**
         * 长按用户图标
         */
        void onLongClickIconUser();

        /**
         * 长按密码图标
         */
        void onLongClickIconPsw();

        /**
         * 长按试玩
         */
        void onLongClickTemp();

        /**
         * 输入邮箱账号后跳转到对应邮箱
         *
         * @param mailHost
         */
        void onEnterMailBox(ViewLogin page, String mailHost, int type);
    }

}
