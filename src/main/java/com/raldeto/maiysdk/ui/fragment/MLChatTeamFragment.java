/*
 * Shows a team chat panel. It asks DataRequestUtil for the member profile, then either shows a
 * join prompt or joins the group through the presenter. It then fetches the group info and loads a
 * web chat page, built from the profile's IM address, account, token, group id and user name, into
 * a WebView. Page scripts call back into native code through the JsToJava bridge to open trades,
 * activities and strategies and to stream each new chat message. A menu anchored on the host's
 * settings icon opens the bulletin list, group settings, or a floating EasyWindow tagged
 * "MLChatTeamFragment" that lists recent messages and receives live ones from the bridge. A global
 * layout listener on the activity's decor view sizes a spacer to the soft keyboard, and EventBus
 * strings trigger a new membership check when the user leaves the group.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.JoinTeamInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.MlChatMessage;
import com.raldeto.maiysdk.bean.MlChatWebViewMessage;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.adapter.MLChatMessageAdapter;
import com.raldeto.maiysdk.ui.contract.MLChatTeamContract;
import com.raldeto.maiysdk.ui.dialog.MlChatInputPopup;
import com.raldeto.maiysdk.ui.imui.TeamBulletinDetailsFragment;
import com.raldeto.maiysdk.ui.imui.TeamBulletinFragment;
import com.raldeto.maiysdk.ui.imui.TeamSettingFragment;
import com.raldeto.maiysdk.ui.imui.TeamUserListFragment;
import com.raldeto.maiysdk.ui.presenter.MLChatTeamPresenter;
import com.raldeto.maiysdk.util.CalendarReminderUtils;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.CustomWebView;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;
import com.raldeto.maiysdk.util.window.EasyWindowManager;
import com.raldeto.maiysdk.util.window.OnWindowLifecycleCallback;
import com.raldeto.maiysdk.util.window.OnWindowViewClickListener;
import com.raldeto.maiysdk.util.window.draggable.ChatMessageDraggable;
import com.raldeto.maiysdk.util.window.draggable.SideResizeDraggable;
import com.raldeto.maiysdk.util.xpopup.XPopup;
import com.raldeto.maiysdk.util.xpopup.core.BasePopupView;
import com.raldeto.maiysdk.util.xpopup.interfaces.XPopupCallback;
import com.raldeto.maiysdk.util.xpopup.util.KeyboardUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;

/**
 * View side of the MLChatTeam contract; mPresenter and mContext come from BasesNoFragment. Most
 * state below is filled in by asynchronous callbacks, so fields stay null until the member info
 * and group info requests have answered.
 */
public class MLChatTeamFragment extends BasesNoFragment<MLChatTeamPresenter> implements MLChatTeamContract.View {
    /**
     * Inflated layout; every findViewById on the chat panel goes through it, and recycling sets it
     * to null on destroy.
     */
    private View rootView;
    private LinearLayout ll_no_chat;
    private RelativeLayout rl_yes_chat;
    private TextView tv_joinTeam;
    /**
     * Group info returned by getClusterInfo in joinchat. It is null until that call answers and
     * again after leaving the group; showTypeDialog and the mention event check it before reading
     * the group id.
     */
    TeamBulletinInfo teamBulletinInfo;
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending WebView file chooser callback; set in openFileChooseProcess, then answered and
     * cleared in onActivityResult, because the page waits until it gets a value.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Request code for the picker started in openFileChooseProcess; onActivityResult only forwards
     * a successful result when it carries this code.
     */
    private static final int CHOOSE_REQUEST_CODE = 0x9001;
    private CustomWebView wv_view;
    Bundle bundle;
    /**
     * Icon owned by the host and passed in through the constructor; the overflow menu in
     * showTypeDialog drops down from it.
     */
    ImageView tv_setup;
    private ProgressBar parentPanel;
    TextView tv_top;
    /**
     * Empty spacer whose height the keyboard listener sets from the keyboard height, so the web
     * page sits above the keyboard.
     */
    TextView tv_jianpan;//键盘
    /**
     * Set once the user taps the pinned announcement; the onPageFinished handler reads it and does
     * not show the banner again.
     */
    boolean istopview = false;
    /**
     * True after the input popup has seen a keyboard height above zero, so a later small height
     * means the keyboard closed rather than that it has not opened yet.
     */
    boolean isPopshow = false;
    String imUrl;
    /**
     * Listener added to the decor view in initChatView; kept here so a second join and onDestroy
     * can remove it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * IM credentials and group id from the member info, copied into the chat page URL in joinchat.
     */
    String Yx_account;
    String Yx_token;
    String tid;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the one-second join throttle in joinchat is shared by every instance of this
     * fragment.
     */
    public static long lastClickTime;
    Gson gson;
    /**
     * Drag rule that xianshi restores when it leaves resize mode.
     */
    ChatMessageDraggable chatMessageDraggable;
    RecyclerView rlv_messagr;
    /**
     * Draft text of the floating window's input popup, passed to the next popup so unsent text
     * survives closing it.
     */
    String edtContent;
    EasyWindow smallWindow;//小窗
    /**
     * Server id of the last message added from the page; getChatItemMessage drops a message whose
     * id equals it.
     */
    String idService = "";
    MlChatInputPopup mlChatInputPopup;
    EditText et_window_input;
    MLChatMessageAdapter mlChatMessageAdapter;

    public MLChatTeamFragment(ImageView tv_setup) {
        this.tv_setup = tv_setup;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_chatteam"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        tv_joinTeam = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_jointeam"));
        ll_no_chat = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_no_chat"));
        rl_yes_chat = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_yes_chat"));
        // Stores the screen height in the shared Constants field before the membership check
        // starts.
        Constants.ScreenHeights = DisplayUtil.getScreenHeights(getActivity());
        SetThemeColorUtil.setCircle(mContext, tv_joinTeam);
        // initTeam decides which of the two panels is visible; the join button only matters when
        // the no-chat panel is shown.
        initTeam();
        tv_joinTeam.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Joining hides the prompt at once and leaves the rest to joinTeamsSuccess.
                load();
            }
        });
    }

    //用户信息
    private void initTeam() {
        // The answer arrives asynchronously; a null memberInfo leaves both panels as they are.
        DataRequestUtil.getInstance(getActivity()).getMemberInfo(new MemberInfoCallBack() {
            @Override
            public void getCallBack(MemberInfo memberInfo) {
                if (memberInfo != null) {
                    imUrl = memberInfo.getImUrl();
                    Yx_account = memberInfo.getYx_account();
                    Yx_token = memberInfo.getYx_token();
                    tid = memberInfo.getTid();
                    // Already a member: tells listeners the user is in a group chat and shows the
                    // chat panel. With a group id the page is loaded directly; without one the
                    // join request is sent again through load.
                    if (memberInfo.isIs_join_cluster()) {
                        EventBus.getDefault().post("Ingroupchat");
                        ll_no_chat.setVisibility(View.GONE);
                        rl_yes_chat.setVisibility(View.VISIBLE);
                        if (!StringUtil.isEmpty(memberInfo.getTid())) {
                            joinchat(memberInfo.getTid());
                        } else {
                            load();
                        }
                    } else {
                        // Not a member: shows the join prompt, closes any floating chat window
                        // left open, and forces the keyboard down.
                        EventBus.getDefault().post("Notingroupchat");
                        rl_yes_chat.setVisibility(View.GONE);
                        ll_no_chat.setVisibility(View.VISIBLE);
                        EasyWindowManager.recycleWindowByTag("MLChatTeamFragment");
                        //强制隐藏键盘
                        KeyboardUtils.hideSoftInput(MaiySDKManager.getInstance().getActivity().getWindow());
                    }
                }
            }
        });
    }

    /**
     * Shows the chat panel before the request returns; joinTeamsSuccess then continues into
     * joinchat, while joinTeamsFail leaves the views unchanged.
     */
    private void load() {
        ll_no_chat.setVisibility(View.GONE);
        rl_yes_chat.setVisibility(View.VISIBLE);
        mPresenter.joinTeams();
    }

    /**
     * EventBus delivers String events here on the main thread, matched by this method's name. The
     * leave-group message re-runs the membership check and drops the cached group data; because
     * initTeam answers asynchronously, recyclings clears the fields before the new answer arrives.
     * The mention message opens the member list for the current group, but only once group info is
     * loaded.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("退出群聊")) {
            initTeam();
            recyclings();
        }
        if ("艾特你了".equals(msg) && teamBulletinInfo != null) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new TeamUserListFragment(teamBulletinInfo.getTid(), false, true));
        }
    }

    @Override
    public void joinTeamsSuccess(JoinTeamInfo info) {
        // Announces membership before the group info is fetched, then loads the chat for the group
        // id the join returned.
        EventBus.getDefault().post("Ingroupchat");
        joinchat(info.getTid());
    }

    private void joinchat(String tid) {
        // Throttle: a call is accepted only if more than MIN_CLICK_DELAY_TIME ms have passed since
        // the last accepted one. Example: after a call accepted at 5000 ms, a call at 5800 ms (gap
        // 800) or at 6000 ms (gap exactly 1000) is dropped, and one at 6001 ms goes through. A
        // dropped call does nothing at all.
        long curTime = Calendar.getInstance().getTimeInMillis();
        if (curTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curTime;
            //获取加入群聊后群信息
            DataRequestUtil.getInstance(mContext).getClusterInfo(tid, new OnCallBackListener() {
                @Override
                public void callBack(Object data) {
                    //群聊信息
                    teamBulletinInfo = (TeamBulletinInfo) data;
                    // The cast expects the listener to pass a TeamBulletinInfo; a null result
                    // stops here and the page is not loaded.
                    if (teamBulletinInfo != null) {
                        //领取群礼包
                        if (!StringUtil.isEmpty(teamBulletinInfo.getPack_serialcode())) {
                            // A non-empty serial code means a group gift is waiting; the gift
                            // popup is shown before the chat page loads.
                            DialogUtil.lmGroupGiftPop(teamBulletinInfo.getPack_serialcode(), mContext);
                        }
                        // The chat URL is the IM base address plus a hash route carrying tid,
                        // account, token and username as query values; only the username is
                        // URI-encoded, and the other values go in as they are.
                        String urs = imUrl + "/#/?tid=" + tid + "&account=" + Yx_account + "&token=" + Yx_token + "&username=" + Uri.encode(DataUtil.getUserName(mContext));
                        initChatView(urs);
                    }
                }
            });
        }
    }


    @Override
    public void joinTeamsFail() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener and the view references after the base class teardown.
        recycling();
    }

    private void recycling() {
        // The listener sits on the activity's decor view, which outlives this fragment, so without
        // this removal the activity would keep calling it after the fragment is gone.
        if (keyboardListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        rootView = null;
        bundle = null;
        tv_joinTeam = null;
        teamBulletinInfo = null;
        wv_view = null;
        tv_top = null;
        tv_jianpan = null;
        uploadFile = null;
        uploadFiles = null;
        parentPanel = null;
    }

    /**
     * Clears only the group data and keeps the views, so the same panel can be reused after
     * leaving and rejoining.
     */
    private void recyclings() {
        bundle = null;
        teamBulletinInfo = null;
    }

    /**
     * Runs after each successful group info fetch. It binds the chat views, shows the pinned
     * announcement, configures and loads the WebView, then swaps in a fresh keyboard listener.
     */
    private void initChatView(String urs) {
        tv_jianpan = rootView.findViewById(ResourceUtil.getId(mContext, "tv_jianpan"));
        wv_view = rootView.findViewById(ResourceUtil.getId(mContext, "wv_view"));
        tv_top = rootView.findViewById(ResourceUtil.getId(mContext, "tv_top"));
        parentPanel = rootView.findViewById(ResourceUtil.getId(mContext, "parentPanel"));
        //是否显示置顶公告
        parentPanel.setIndeterminateDrawable(SetThemeColorUtil.getLoadingDrawable(mContext));
        // The pinned banner shows only when a first announcement exists and is unread; its title
        // becomes the banner text.
        if (teamBulletinInfo != null) {
            if (teamBulletinInfo.getAnnouncement().getList().size() > 0) {
                if (!teamBulletinInfo.getAnnouncement().getList().get(0).isIs_read()) {
                    tv_top.setVisibility(View.VISIBLE);
                    tv_top.setText(teamBulletinInfo.getAnnouncement().getList().get(0).getTitle());
                }
            }
        }
        // Tapping the banner opens the first announcement in the drawer and hides the banner for
        // good by setting istopview.
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamBulletinInfo != null) {
                    if (teamBulletinInfo.getAnnouncement().getList().size() > 0) {
                        TeamBulletinDetailsFragment teamBulletinDetailsFragment = new TeamBulletinDetailsFragment(teamBulletinInfo.getAnnouncement().getList().get(0), false);
                        MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(teamBulletinDetailsFragment);
                    }
                }
                istopview = true;
                tv_top.setVisibility(View.GONE);
            }
        });
        // Settings, the bridge and the clients from initWebView are applied before loadUrl, so the
        // first request already uses them.
        handleSetting();
        initWebView();
        wv_view.loadUrl(urs);
        // Links on the same host as imUrl stay in the WebView; any other link is handed to an
        // external app through ACTION_VIEW and is not loaded here. If no app can open it, the
        // exception is printed and the tap has no effect. Only hosts are compared, so a different
        // scheme or port on the same host still stays in the app.
        wv_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //聊天室本站的链接在应用内显示；别站的页面不带 JS 桥，交给浏览器打开
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(imUrl).getHost())) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // The decor view is captured once and reused on every layout pass of the listener.
        final View decorView = getActivity().getWindow().getDecorView();
        //再次入群时换下上次的键盘监听
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so that any real height differs from it; each join gets a new listener
            // with its own state.
            int mPreviousKeyboardHeight = -1;
            Rect r = new Rect();
            // Height changes smaller than the touch slop are treated as noise and skipped.
            final int threshold = ViewConfiguration.get(getActivity()).getScaledTouchSlop();

            @Override
            public void onGlobalLayout() {
                // The listener can fire after the fragment is detached, when getActivity returns
                // null.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().getWindow() == null) {
                    return;
                }
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = DisplayUtil.getScreenHeights(getActivity());
                // Keyboard height is the part of the screen below the visible frame. Example: a
                // 2400 px screen with a visible frame ending at 1500 px gives 900 px.
                int keyboardHeight = screenHeight - r.bottom;
                if (Math.abs(keyboardHeight - mPreviousKeyboardHeight) < threshold) {
                    return;
                }
                // 获取底部导航栏的高度
                int bottomBarHeight = 0;
                // 恢复导航栏的显示
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On Android 11 and later it shows the navigation bar again as swipe-revealed
                    // transient bars and reads the bar height from the root insets; on older
                    // versions the bar height is whatever the visible frame does not cover.
                    WindowInsetsController controller = getActivity().getWindow().getInsetsController();
                    if (controller != null) {
                        controller.show(WindowInsets.Type.navigationBars());
                        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    }
                    // Android 11及以上
                    WindowInsets windowInsets = getActivity().getWindow().getDecorView().getRootWindowInsets();
                    if (windowInsets != null) {
                        Insets insets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                        bottomBarHeight = insets.bottom;
                    }
                } else {
                    // Android 10及以下
                    bottomBarHeight = screenHeight - (r.bottom - r.top);
                }
                // Only a real change resizes the spacer; mPreviousKeyboardHeight records the
                // height last applied.
                if (keyboardHeight != mPreviousKeyboardHeight) {
                    ViewGroup.LayoutParams layoutParams = tv_jianpan.getLayoutParams();
                    // A height above one sixth of the screen counts as an open keyboard: on a 2400
                    // px screen the cut-off is 400 px, so 900 px counts as open. In portrait the
                    // spacer is the keyboard height minus 50 dp and the bar, so at density 3 with
                    // a 130 px bar, 900 - 150 - 130 = 620 px. In landscape it is the full keyboard
                    // height, and any other orientation keeps the old height.
                    if (keyboardHeight > screenHeight / 6.0f) {
                        // Keyboard is visible
                        int orientation = getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // 竖屏
                            layoutParams.height = keyboardHeight - DisplayUtil.dpToPx(getActivity(), 50) - bottomBarHeight;
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // 横屏
                            layoutParams.height = keyboardHeight;
                        }
                    } else {
                        // Closed keyboard: collapse the spacer and drop WebView focus so the
                        // page's input field loses it.
                        layoutParams.height = 0;
                        wv_view.clearFocus();
                    }
                    tv_jianpan.setLayoutParams(layoutParams);
                    mPreviousKeyboardHeight = keyboardHeight;
                }
                // When isSystemUIVisible returns false, DisplayUtil.hideNavigationBar is called at
                // the end of every handled layout change.
                final boolean isVisible = isSystemUIVisible(decorView);
                if (!isVisible) {
                    //隐藏状态栏和导航栏
                    DisplayUtil.hideNavigationBar(getActivity());
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * On Android 11 and later, when a controller exists, the result is true unless the
     * swipe-to-show transient behaviour is set. Otherwise it checks the legacy
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION bit, where a clear bit means visible.
     */
    private boolean isSystemUIVisible(View rootView) {
        boolean isVisible;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = rootView.getWindowInsetsController();
            if (controller != null) {
                return controller.getSystemBarsBehavior() != WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE;
            }
        }
        isVisible = (rootView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        return isVisible;
    }

    private void handleSetting() {
        // Turns on JavaScript, DOM storage and the database for the chat page, lets media play
        // without a user gesture, and keeps file-URL pages from reaching other origins.
        WebSettings mWebSettings = wv_view.getSettings();
        mWebSettings.setSaveFormData(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setDomStorageEnabled(true);//DOM加载
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);//播放音频
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setSavePassword(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // 兼容Android 4.4及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许加载http资源
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes JsToJava to page scripts as the global object raldeto; only methods marked
        // @JavascriptInterface can be called from the page.
        wv_view.addJavascriptInterface(new JsToJava(), "raldeto");
    }

    /**
     * Configures rendering, scrolling, load progress and file picking for the chat WebView.
     */
    public void initWebView() {
        wv_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wv_view.setLongClickable(true);
        // Returning false lets the WebView handle the long press itself, such as starting text
        // selection.
        wv_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        wv_view.setScrollbarFadingEnabled(true);
        wv_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_view.setDrawingCacheEnabled(true);

        wv_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
        wv_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                try {
                    if (parentPanel != null) {
                        if (progress >= 95) {
                            parentPanel.setVisibility(View.GONE);
                        } else {
                            parentPanel.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Log.e("WebUtils-----------", "");
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String permission = "存储";
                String permissionText = "选择本地图片或视频需要权限";
                CalendarReminderUtils.calendarPermission(getActivity(), permission, permissionText, new ObjectCallBack() {
                    @Override
                    public void getCallBack(Object data) {
                        // The permission helper reports 1 when access is granted; any other value
                        // is treated as refused.
                        if (1 == (int) data) {
                            //打开相册
                            openFileChooseProcess(filePathCallback);
                        } else {
                            Toast.makeText(getActivity(), "当前没有权限，无法打开相册", Toast.LENGTH_SHORT).show();
                            filePathCallback.onReceiveValue(null);
                        }
                    }
                });
                return true;
            }
        });
        wv_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!istopview) {
                    tv_top.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void openFileChooseProcess(ValueCallback<Uri[]> filePathCallbacks) {
        uploadFiles = filePathCallbacks;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        try {
            startActivityForResult(intent, CHOOSE_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            // 没有文件管理器：告诉网页这次没有选到文件
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x9001 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_REQUEST_CODE) {
                if (null != uploadFile) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (null != uploadFiles) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (null != uploadFiles) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    /**
     * Builds the overflow menu each time it is called. All three entries use the group id, so it
     * returns without showing anything before the group info is loaded.
     */
    public void showTypeDialog() {
        if (teamBulletinInfo == null) {
            return;
        }
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_chat_other"), null);
        TextView tv_gonggao = view.findViewById(ResourceUtil.getId(mContext, "tv_gonggao"));
        TextView tv_shezhi = view.findViewById(ResourceUtil.getId(mContext, "tv_shezhi"));
        TextView tv_xiaochuang = view.findViewById(ResourceUtil.getId(mContext, "tv_xiaochuang"));
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the menu, or the back key, dismiss
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 弹窗消失后恢复窗口透明度
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        tv_gonggao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamBulletinFragment teamBulletinFragment = new TeamBulletinFragment(teamBulletinInfo.getTid(), false);
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(teamBulletinFragment);
                popupWindow.dismiss();
            }
        });
        tv_shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new TeamSettingFragment(teamBulletinInfo.getTid()));
                popupWindow.dismiss();
            }
        });
        tv_xiaochuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getxiaochuang();
                popupWindow.dismiss();
            }
        });
        // Resets the window alpha to full before showing, the same value the dismiss listener
        // restores.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
        // Drops down from the host's settings icon, shifted 120 px left and 20 px down.
        popupWindow.showAsDropDown(tv_setup, -120, 20);
    }

    /**
     * Opens the floating chat window only if no window with this tag exists; otherwise it just
     * collapses the drawer. Recent messages are fetched first, and the window is built inside that
     * callback.
     */
    private void getxiaochuang() {
        if (EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment") == null) {
            DataRequestUtil.getInstance(mContext).getClusterMsg(teamBulletinInfo.getTid(), new OnCallBackListener() {
                @Override
                public void callBack(Object data) {
                    MlChatMessage mlChatMessage = (MlChatMessage) data;
                    // gson is created here before the window is built; getChatItemMessage uses it
                    // for messages that arrive while the window is open.
                    gson = new Gson();
                    chatMessageDraggable = new ChatMessageDraggable();
                    // Resize handler; when it reports back with the window, xianshi leaves resize
                    // mode.
                    SideResizeDraggable resizeDraggable = new SideResizeDraggable(new ObjectCallBack() {
                        @Override
                        public void getCallBack(Object data) {
                            EasyWindow easyWindow = (EasyWindow) data;
                            ImageView iv_draggable = (ImageView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "iv_draggable"));
                            xianshi(easyWindow, iv_draggable);
                        }
                    });
                    // setGiftDialog, getChatItemMessage and initTeam find or close this window by
                    // the tag MLChatTeamFragment. The window starts at the top-left corner, offset
                    // 150 down.
                    EasyWindow.with(getActivity())
                            .setContentView(ResourceUtil.getLayoutId(getActivity(), "ml_window_chat"))
                            .setWindowAnim(ResourceUtil.getStyleId(getActivity(), "MlGiftDialogAnimStyle"))
                            .setWindowTag("MLChatTeamFragment")
                            .setWindowLocation(Gravity.START | Gravity.TOP, 0, 150)
                            .setWindowDraggableRule(new ChatMessageDraggable())
                            .setOnClickListenerByView(ResourceUtil.getId(getActivity(), "iv_close"), new OnWindowViewClickListener<ImageView>() {
                                @Override
                                public void onClick(EasyWindow<?> easyWindow, ImageView imageView) {
                                    // Closing also recycles smallWindow when it is set, then
                                    // recycles the floating window itself.
                                    if (smallWindow != null) {
                                        smallWindow.recycle();
                                    }
                                    easyWindow.recycle();
                                }
                            }).setOnClickListenerByView(ResourceUtil.getId(getActivity(), "tv_input"), new OnWindowViewClickListener<TextView>() {
                                @Override
                                public void onClick(EasyWindow<?> easyWindow, TextView textView) {
                                    // Each tap builds a new input popup that is destroyed on
                                    // dismiss; it opens the keyboard and focuses the text field
                                    // right away.
                                    mlChatInputPopup = (MlChatInputPopup) new XPopup.Builder(getActivity())
                                            .isDestroyOnDismiss(true)
                                            .moveUpToKeyboard(true)
                                            .hasStatusBar(true)
                                            .hasShadowBg(false)
                                            .autoOpenSoftInput(true)
                                            .hasNavigationBar(true)
                                            .autoFocusEditText(true)
                                            .setPopupCallback(new XPopupCallback() {
                                                @Override
                                                public void onShow(BasePopupView popupView) {

                                                }

                                                @Override
                                                public void onDismiss(BasePopupView popupView) {

                                                }

                                                @Override
                                                public void onKeyBoardStateChanged(BasePopupView popupView, int height) {
                                                    // Closes the popup when the keyboard goes away. A
                                                    // height over 0 marks the keyboard as shown, and a
                                                    // later height under 10 px while the popup is
                                                    // showing dismisses the popup and resets the flag.
                                                    if (height > 0) {
                                                        isPopshow = true;
                                                    }
                                                    //键盘高度小于10，就认为是键盘隐藏
                                                    if (isPopshow && popupView.isShow() && height < 10) {
                                                        popupView.dismiss();
                                                        isPopshow = false;
                                                    }
                                                }

                                                @Override
                                                public void onDrag(BasePopupView popupView, int value, float percentDragFromScreenTop, boolean isDragDown) {

                                                }

                                                @Override
                                                public void beforeShow(BasePopupView popupView) {

                                                }

                                                @Override
                                                public void beforeDismiss(BasePopupView popupView) {

                                                }

                                                @Override
                                                public boolean onBackPressed(BasePopupView popupView) {
                                                    return false;
                                                }

                                                @Override
                                                public void onCreated(BasePopupView popupView) {

                                                }

                                                @Override
                                                public void onClickOutside(BasePopupView popupView) {

                                                }
                                            })
                                            .asCustom(new MlChatInputPopup(getActivity(),
                                                    teamBulletinInfo.getTid(),
                                                    edtContent, new ObjectCallBack() {
                                                @Override
                                                public void getCallBack(Object data) {

                                                }
                                            }, new ObjectCallBack() {
                                                @Override
                                                public void getCallBack(Object data) {
                                                    // Keeps the popup's current text as the draft for
                                                    // the next popup.
                                                    edtContent = (String) data;
                                                }
                                            }));
                                    mlChatInputPopup.show();
                                }
                            }).setOnClickListenerByView(ResourceUtil.getId(getActivity(), "iv_draggable"), new OnWindowViewClickListener<ImageView>() {
                                @Override
                                public void onClick(EasyWindow<?> easyWindow, ImageView imageView) {
                                    // The top drag bar serves as the mode flag: visible means
                                    // resize mode is on, so a tap leaves it; hidden means a tap
                                    // enters it.
                                    View view = easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_top"));
                                    if (view.getVisibility() == View.VISIBLE) {
                                        xianshi(easyWindow, imageView);
                                    } else {
                                        LinearLayout ll_touch_true = (LinearLayout) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "ll_touch_true"));
                                        // Entering resize mode: the touch layer widens to full
                                        // width, the four edges are tinted with the theme colour
                                        // and shown along with the tip, and both side bars get the
                                        // resize handler as touch listener and as the window's
                                        // drag rule.
                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_touch_true.getLayoutParams();
                                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        ll_touch_true.setLayoutParams(params);
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_top")).setBackgroundColor(Color.parseColor(SetThemeColorUtil.getThemeColorStr(mContext)));
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom")).setBackgroundColor(Color.parseColor(SetThemeColorUtil.getThemeColorStr(mContext)));
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_right_j")).setBackgroundColor(Color.parseColor(SetThemeColorUtil.getThemeColorStr(mContext)));
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_left_j")).setBackgroundColor(Color.parseColor(SetThemeColorUtil.getThemeColorStr(mContext)));
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_top")).setVisibility(View.VISIBLE);
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom")).setVisibility(View.VISIBLE);
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_right_j")).setVisibility(View.VISIBLE);
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_left_j")).setVisibility(View.VISIBLE);
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "tv_tips")).setVisibility(View.VISIBLE);
                                        SetThemeColorUtil.setCircle(mContext, easyWindow.findViewById(ResourceUtil.getId(getActivity(), "tv_tips")));
                                        resizeDraggable.start(easyWindow);
                                        SetThemeColorUtil.setChatIcon(mContext, imageView);
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_right")).setOnTouchListener(resizeDraggable);
                                        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_left")).setOnTouchListener(resizeDraggable);
                                        easyWindow.setWindowDraggableRule(resizeDraggable);
                                    }
                                }
                            }).show();
                    // Fills the message list in the new window; passing true makes setGiftDialog
                    // build the list and adapter first.
                    setGiftDialog(mlChatMessage, true);
                }
            });
        } else {
            // A window is already open: only the drawer is collapsed, and no second window is
            // made.
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.putAway(0, "");
        }
    }

    /**
     * Adds messages to the floating window's list, building the list and adapter first when
     * isRound is true. Without a window nothing is added, but the drawer is still collapsed at the
     * end.
     */
    private void setGiftDialog(MlChatMessage mlChatMessage, boolean isRound) {
        EasyWindow easyWindow = EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment");
        if (easyWindow != null) {
            if (isRound) {
                rlv_messagr = (RecyclerView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "rlv_messagr"));
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                rlv_messagr.setLayoutManager(layoutManager);
                mlChatMessageAdapter = new MLChatMessageAdapter(getActivity(), new OnCallBackListener() {
                    @Override
                    public void callBack(Object data) {
                    }
                });
                rlv_messagr.setAdapter(mlChatMessageAdapter);
            }
            mlChatMessageAdapter.addData(mlChatMessage.getList());
            // Scrolls to the newest item after the list has laid out the new data; an empty list
            // gives lastPosition -1 and is left alone.
            rlv_messagr.post(() -> {
                int lastPosition = mlChatMessageAdapter.getItemCount() - 1;
                if (lastPosition >= 0) {
                    rlv_messagr.scrollToPosition(lastPosition);
                }
            });
            // On show and on each update, text is scaled by the window width against a 220 dp
            // base. Example: a 660 px wide window where 220 dp is 440 px gives a factor of 1.5, so
            // a 20 px size becomes 30 px. The input and tip labels follow the content size only
            // when it is above 0, which a zero width would not give.
            easyWindow.setOnWindowLifecycleCallback(new OnWindowLifecycleCallback() {
                @Override
                public void onWindowUpdate(EasyWindow<?> easyWindow) {
                    float oldTextSize = mlChatMessageAdapter.NameTextsize();
                    float oldTextSizeM = mlChatMessageAdapter.contentTextSize();
                    float width = easyWindow.getWindowViewWidth();
                    float newTextSize = width / DisplayUtil.dp2px(mContext, 220) * oldTextSize;
                    float newTextSizeM = width / DisplayUtil.dp2px(mContext, 220) * oldTextSizeM;
                    mlChatMessageAdapter.update(newTextSize, newTextSizeM);
                    TextView tv_input = (TextView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "tv_input"));
                    TextView tv_tips = (TextView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "tv_tips"));
                    if (newTextSizeM > 0) {
                        tv_input.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSizeM);
                        tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSizeM);
                    }
                }

                @Override
                public void onWindowShow(EasyWindow<?> easyWindow) {
                    float oldTextSize = mlChatMessageAdapter.NameTextsize();
                    float oldTextSizeM = mlChatMessageAdapter.contentTextSize();
                    float width = easyWindow.getWindowViewWidth();
                    float newTextSize = width / DisplayUtil.dp2px(mContext, 220) * oldTextSize;
                    float newTextSizeM = width / DisplayUtil.dp2px(mContext, 220) * oldTextSizeM;
                    mlChatMessageAdapter.update(newTextSize, newTextSizeM);
                    TextView tv_input = (TextView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "tv_input"));
                    TextView tv_tips = (TextView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "tv_tips"));
                    if (newTextSizeM > 0) {
                        tv_input.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSizeM);
                        tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSizeM);
                    }
                }

            });
        }
        // Collapses the drawer whether or not a window was found.
        MaiySDKManager.getInstance(getActivity()).drawerPopupView.putAway(0, "");
    }

    /**
     * Leaves resize mode: hides the edges and tip, restores the drag icon, scrolls to the newest
     * message, shrinks the touch layer to zero width, and puts back the message drag rule.
     */
    private void xianshi(EasyWindow<?> easyWindow, ImageView view) {
        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_right_j")).setVisibility(View.GONE);
        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_left_j")).setVisibility(View.GONE);
        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_top")).setVisibility(View.GONE);
        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom")).setVisibility(View.GONE);
        easyWindow.findViewById(ResourceUtil.getId(getActivity(), "tv_tips")).setVisibility(View.GONE);
        view.setImageResource(ResourceUtil.getMipapId(getActivity(), "ml_chat_draggable_w"));
        // rlv_messagr is assigned in setGiftDialog, so this expects the list to have been built
        // already.
        rlv_messagr.post(() -> {
            if (mlChatMessageAdapter != null) {
                int lastPosition = mlChatMessageAdapter.getItemCount() - 1;
                if (lastPosition >= 0) {
                    rlv_messagr.scrollToPosition(lastPosition);
                }
            }
        });
        LinearLayout ll_touch_true = (LinearLayout) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "ll_touch_true"));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_touch_true.getLayoutParams();
        params.width = 0;
        ll_touch_true.setLayoutParams(params);
        easyWindow.setWindowDraggableRule(chatMessageDraggable);
    }

    //网页传给原生
    public class JsToJava {
        /**
         * Bridge methods are called from page scripts as raldeto.<name> on a WebView worker
         * thread, not the main thread. This one opens the trade detail screen in the game box app
         * with the id passed as tradeId.
         */
        @JavascriptInterface
        public void trade(String id) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("tradeId", id);
            JumpGameBoxUtil.jumpGameBox(mContext, "trade_detail",
                    "com.gznb.game.ui.main.activity.TradeDetailActivity", hashMap);
        }

        @JavascriptInterface
        public void getChatItemMessage(String json) {
            // Mirrors a chat message from the page into the floating window and ignores messages
            // while no window is open. Only an id equal to the previous one is skipped, so
            // duplicates that do not arrive back to back are still added; an empty or null server
            // id is stored as empty text.
            EasyWindow easyWindow = EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment");
            if (easyWindow != null) {
                // gson was created in getxiaochuang when the window was built.
                MlChatWebViewMessage message = gson.fromJson(json, MlChatWebViewMessage.class);
                if (!idService.equals(message.getIdServer())) {
                    MlChatMessage.ListBean listBean = new MlChatMessage.ListBean();
                    listBean.setBody(message.getText());
                    listBean.setIcon(StringUtil.isEmpty(message.getExt()) ? "" : message.getExt());
                    listBean.setFrom_nick(message.getFromNick());
                    idService = !StringUtil.isEmpty(message.getIdServer()) ? message.getIdServer() : "";
                    // The adapter and list are changed on the UI thread because this method runs
                    // on the bridge thread; the smooth scroll is posted so it runs after the new
                    // row is laid out.
                    getActivity().runOnUiThread(() -> {
                        mlChatMessageAdapter.update(listBean);
                        rlv_messagr.post(() -> {
                            int lastPosition = mlChatMessageAdapter.getItemCount() - 1;
                            if (lastPosition >= 0) {
                                rlv_messagr.smoothScrollToPosition(lastPosition);
                            }
                        });
                    });
                }
            }
        }

        @JavascriptInterface
        public void activity(String urls) {
            // Opens the given URL in the activity details screen inside the drawer; strategy below
            // differs only in the second constructor argument.
            MLActivityDetailsFragment mlActivityDetailsFragment = new MLActivityDetailsFragment(0, "4", urls);
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(mlActivityDetailsFragment);

        }

        @JavascriptInterface
        public void strategy(String urls) {
            // Same screen as activity, with "0" as the second argument.
            MLActivityDetailsFragment mlActivityDetailsFragment = new MLActivityDetailsFragment(0, "0", urls);
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(mlActivityDetailsFragment);

        }

        @JavascriptInterface
        public void boxStrategy(String titleType, String id, String communityId, String circlesType) {
            // Passes the four page values to jumpGameBox under the keys titleType, id, communityId
            // and circles_type; note that the last key is spelled differently from the parameter
            // name.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("titleType", titleType);
            hashMap.put("id", id);
            hashMap.put("communityId", communityId);
            hashMap.put("circles_type", circlesType);
            JumpGameBoxUtil.jumpGameBox(mContext, "comment_details",
                    "com.gznb.game.ui.manager.activity.CommunityDetails", hashMap);
        }
    }
}
