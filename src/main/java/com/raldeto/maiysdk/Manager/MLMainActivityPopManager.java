/*
 * A bottom-anchored dialog fragment holds a tabbed panel of child fragments. mListFragment works
 * as a stack: its last entry is the page on screen. Tab switches move the chosen tab to the end,
 * addFragment pushes a sub-page and removeLastFragment pops one. The orientation at view creation
 * picks the navigation. Landscape gets two vertical side lists plus a switch button that slides
 * the panel to the side held in BaseConstants. Portrait gets a single four-column grid. The dialog
 * is normally hidden and shown rather than dismissed, and onDestroyView runs cleanup to release
 * children, the display listener and view references.
 */
package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmspace.gminputdetection.GmtTool;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.adapter.MLMainNavAdapter;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityAndOpenServerFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainCommunicationFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLWelfareFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.window.EasyWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the backdrop rl, the panel ll and, in landscape, img_switch, and tells them
 * apart by view id.
 */
public class MLMainActivityPopManager extends DialogFragment implements View.OnClickListener{


    /**
     * Takes no arguments; all setup runs in the lifecycle callbacks once the fragment is attached.
     */
    public static MLMainActivityPopManager newInstance() {
        return new MLMainActivityPopManager();
    }

    /**
     * Set in initViews; showDialog and hideDialog check it for null because they can be called
     * before the view exists.
     */
    private MaiySDKManager maiySDKManager;

    private Activity activity;

    private View rootView;
    /**
     * Shared by every method that changes child fragments and reassigned each time; hideFragments
     * overwrites it, so callers begin their own transaction only after calling it.
     */
    private FragmentTransaction transaction;

    private MLMainMineFragment mineFragment;
    private MLWelfareFragment mlWelfareFragment;
    private MLMainCommunicationFragment mlMainCommunicationFragment;
    private MLMainActivityAndOpenServerFragment activityFragment;

    /**
     * The last entry is the visible page; it is emptied and then set to null in cleanup.
     */
    private List<Fragment> mListFragment = new ArrayList<>();

    private ImageView img_emptyGuide;
    private ImageView img_switch;
    private LinearLayout ll;
    private RelativeLayout rl;

    private RecyclerView rv_nav;
    private RecyclerView rv_navLeft;
    private RecyclerView rv_navRight;

    private MLMainNavAdapter navAdapterLeft;
    private MLMainNavAdapter navAdapterRight;
    private MLMainNavAdapter navAdapter;

    /**
     * Time in ms of the last accepted switch tap; taps closer to it than
     * BaseConstants.animDuration are dropped, so a new slide cannot start during one in progress.
     */
    private long clickTime = 0L;

    /**
     * Last tab position reported by a nav adapter; stays -1 until a tab is tapped.
     */
    private int index = -1;

    /**
     * Bound to the thread that constructs the fragment; it runs hideRunnable.
     */
    private Handler handler = new Handler();

    private DisplayManager.DisplayListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style and its window animation are looked up by name at runtime through
        // ResourceUtil instead of R constants.
        setStyle(ResourceUtil.getStyleId(getActivity(), "BottomSheetDialogTheme"),
                ResourceUtil.getStyleId(getActivity(), "BottomSheetAnimation"));
    }

    /**
     * Keeps the created dialog in the dialog field so showDialog, hideDialog and cleanup can act
     * on it later.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // 创建Dialog
        dialog = super.onCreateDialog(savedInstanceState);

        // Stops the soft keyboard from resizing or panning the bottom panel.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener runs before the dialog's own key handling, so returning true on the
                // Back key-up keeps the dialog from being cancelled; the panel is only hidden.
                // Other events return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    hideDialog();
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for the fragment's lifetime; later methods use it for resources, system services
        // and SDK singletons.
        activity = getActivity();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog window to the bottom edge of the screen.
        params.gravity = Gravity.BOTTOM;

        // 透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);

        // Inflated with a null parent, so no container supplies layout params to the root view.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_activity_main"), null);

        return rootView;
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Opens on tab 1, which also ensures mListFragment has an entry before onResumes reads its
        // last element.
        setTabSelection(1);
        // A private helper, not the lifecycle onResume.
        onResumes();

        requestUnid();
    }

    private void initView() {
        initViews();
        initEvent();
    }

    private void initViews() {
        maiySDKManager = MaiySDKManager.getInstance(activity);
        img_emptyGuide = rootView.findViewById(ResourceUtil.getId(activity, "img_emptyGuide"));
        rl = rootView.findViewById(ResourceUtil.getId(activity, "rl"));
        ll = rootView.findViewById(ResourceUtil.getId(activity, "ll"));

        // Only the nav views for the current orientation are looked up. The other mode's fields
        // stay null, so later code guards them with orientation tests or null checks.
        int ori = activity.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            img_switch = rootView.findViewById(ResourceUtil.getId(activity, "img_switch"));
            rv_navLeft = rootView.findViewById(ResourceUtil.getId(activity, "rv_navLeft"));
            rv_navRight = rootView.findViewById(ResourceUtil.getId(activity, "rv_navRight"));

            initNavLand();
        } else {
            rv_nav = rootView.findViewById(ResourceUtil.getId(activity, "rv_nav"));
            initNav();
        }

    }

    private void initEvent() {
        // ll gets this listener too, but onClick has no branch for its id, so taps on the panel
        // are absorbed and do nothing.
        rl.setOnClickListener(this);
        ll.setOnClickListener(this);

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_switch.setOnClickListener(this);
        }

        listener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            // Only 90° and 270° rotations trigger a re-layout, meaning the two landscape
            // orientations. Portrait rotations are ignored. The listener is registered here and
            // unregistered in cleanup().
            @Override
            public void onDisplayChanged(int displayId) {
                // The callback can arrive after cleanup, so activity is checked. The rotation is
                // read from the default display, not from the displayId passed in.
                if (activity != null) {
                    WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
                    int dir = wm.getDefaultDisplay().getRotation();
                    switch (dir) {
                        case Surface.ROTATION_90:
                            switchUI();
                            break;
                        case Surface.ROTATION_270:
                            switchUI();
                            break;
                    }
                }
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

        };
        ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).registerDisplayListener(listener, new Handler());
    }

    private void requestUnid() {
        // Sent once, after the first tab and the layout are set up.
        DataRequestUtil.getInstance(activity).requestUnid(activity);
    }

    /**
     * Maps a tab position (0 mine, 1 welfare, 2 communication, 3 activity) to its child fragment
     * in container fl. The first visit creates and adds the fragment. Later visits show it again
     * and move it to the end of the list so it becomes the top. A position outside 0 to 3 hides
     * everything and commits an empty transaction.
     */
    private void setTabSelection(int i) {
        // hideFragments commits its own transactions first, so this transaction only adds or shows
        // the chosen page.
        hideFragments();
        transaction = getChildFragmentManager().beginTransaction();
        switch (i) {
            case 0://用户中心
                if (mineFragment == null) {
                    mineFragment = new MLMainMineFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), mineFragment);
                    mListFragment.add(mineFragment);
                } else {
                    transaction.show(mineFragment);
                    // Only the mine tab refreshes its data when shown again; the other tabs keep
                    // their state.
                    mineFragment.requestData();
                    mListFragment.remove(mineFragment);
                    mListFragment.add(mineFragment);
                }
                break;
            case 1://福利
                // When DataUtil.ischat() is true, the communication fragment is created alongside
                // the welfare tab but never put in mListFragment. hideFragments therefore does not
                // hide it; its own state is set through setHide(true).
                if (DataUtil.ischat() && mlMainCommunicationFragment == null) {//游戏後台開聊
                    mlMainCommunicationFragment = new MLMainCommunicationFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), mlMainCommunicationFragment);
                    mlMainCommunicationFragment.setHide(true);
                }

                if (mlWelfareFragment == null) {
                    mlWelfareFragment = new MLWelfareFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), mlWelfareFragment);
                    mListFragment.add(mlWelfareFragment);
                } else {
                    transaction.show(mlWelfareFragment);
                    mListFragment.remove(mlWelfareFragment);
                    mListFragment.add(mlWelfareFragment);
                }
                break;
            case 2://交流
                if (mlMainCommunicationFragment == null) {
                    mlMainCommunicationFragment = new MLMainCommunicationFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), mlMainCommunicationFragment);
                    mListFragment.add(mlMainCommunicationFragment);
                } else {
                    // The fragment is moved to the end of the list, as the other tabs are.
                    mlMainCommunicationFragment.setHide(false);
                    transaction.show(mlMainCommunicationFragment);
                    mListFragment.remove(mlMainCommunicationFragment);
                    mListFragment.add(mlMainCommunicationFragment);
                }
                break;
            case 3://活动
                if (activityFragment == null) {
                    activityFragment = new MLMainActivityAndOpenServerFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), activityFragment);
                    mListFragment.add(activityFragment);
                } else {
                    transaction.show(activityFragment);
                    mListFragment.remove(activityFragment);
                    mListFragment.add(activityFragment);
                }
                break;
        }
        transaction.commit();

        // After each switch, rl takes focus and is raised to the front of its parent.
        rl.requestFocus();
        rl.bringToFront();
    }

    /**
     * Lays out the panel for the side held by BaseConstants.getPosition(); both branches call the
     * same helpers and differ only in the flag. Nothing happens while ll is null. It is called on
     * rotation, from onResumes in landscape, and when the slide animation ends.
     */
    private void switchUI() {
        if (BaseConstants.getPosition()){
            if (ll != null){
                DealViewUtil.setView(activity, ll, true);
                if (img_switch != null) {
                    DealViewUtil.setViewArrow(activity, ll, img_switch, true);
                    // 切换到悬浮球位置的悬浮框
                    SetThemeColorUtil.setActivitySwitch(activity, img_switch, true);
                }

                if (img_emptyGuide != null) {
                    DealViewUtil.setTipsView(activity, img_emptyGuide, true);
                }
                // switchNavUI then shows the side nav list that matches the new side.
                switchNavUI();
            }
        }else {
            if (ll != null){
                DealViewUtil.setView(activity, ll, false);
                if (img_switch != null) {
                    DealViewUtil.setViewArrow(activity, ll, img_switch, false);
                    // 切换到悬浮球位置的悬浮框
                    SetThemeColorUtil.setActivitySwitch(activity, img_switch, false);
                }

                if (img_emptyGuide != null) {
                    DealViewUtil.setTipsView(activity, img_emptyGuide, false);
                }
                switchNavUI();
            }
        }
    }

    /**
     * Hides every listed fragment, committing one transaction per fragment, and leaves transaction
     * pointing at the last one. With an empty list it commits nothing.
     */
    private void hideFragments() {
        for (Fragment fragment : mListFragment) {
            transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(fragment).commit();
        }
    }


    /**
     * Marks the SDK manager's panel as open, reapplies the landscape side layout, then shows the
     * top page. This needs a non-empty list, because get(size() - 1) throws on an empty one.
     */
    private void onResumes() {
        maiySDKManager.isOpen = true;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchUI();
        }
        transaction = getChildFragmentManager().beginTransaction();
        // On first open this is the welfare fragment that setTabSelection(1) just added.
        transaction.show(mListFragment.get(mListFragment.size() - 1));
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (img_switch.getId() == v.getId()) {

                // Example: if animDuration is 300, a tap 200 ms after the last accepted one is
                // ignored, while one 350 ms after it flips the side.
                if ((System.currentTimeMillis() - clickTime) > BaseConstants.animDuration) {
                    clickTime = System.currentTimeMillis();

                    // The flag is flipped before togglePosition, which reads it to choose the
                    // slide direction.
                    BaseConstants.setPosition(!BaseConstants.getPosition());

                    togglePosition();
                }
            }
        }
        if (rl.getId() == v.getId()) {
            // ClickUtils.isClickAllowed decides whether a repeated backdrop tap is acted on.
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            putAway(0, "");
        }
    }

    /**
     * Only type 0 has an action, hiding the dialog; url is never read and other types do nothing.
     */
    public void putAway(int type, String url) {
        switch (type) {
            case 0:
                hideDialog();
                break;
        }
    }

    /**
     * Does nothing in portrait. In landscape, when the top page is one of the four tab fragments,
     * one side list is shown: the right one if getPosition() is true, else the left. Any other top
     * page, such as one pushed by addFragment, hides both. An exception here is printed and
     * swallowed, leaving the nav as it was.
     */
    private void switchNavUI() {
        try {
            if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            if (mListFragment.get(mListFragment.size() - 1) instanceof MLMainMineFragment ||
                    mListFragment.get(mListFragment.size() - 1) instanceof MLWelfareFragment ||
                    mListFragment.get(mListFragment.size() - 1) instanceof MLMainCommunicationFragment ||
                    mListFragment.get(mListFragment.size() - 1) instanceof MLMainActivityAndOpenServerFragment) {

                if (BaseConstants.getPosition()) {
                    rv_navLeft.setVisibility(View.GONE);
                    rv_navRight.setVisibility(View.VISIBLE);
                } else {
                    rv_navLeft.setVisibility(View.VISIBLE);
                    rv_navRight.setVisibility(View.GONE);
                }

            } else {

                rv_navLeft.setVisibility(View.GONE);
                rv_navRight.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both side lists get the same label list and mirror each other: a tap in either sets the
     * selection in both adapters, then switches to the tab at the tapped position.
     */
    private void initNavLand() {

        List<String> listLeft = new ArrayList<>();
        listLeft.add("我的");
        listLeft.add("福利");
        listLeft.add("交流");
        listLeft.add("返利");

        //初始化左边的RecycleView
        LinearLayoutManager linearLayoutLeftManager = new LinearLayoutManager(activity);
        //设置为垂直布局，这也是默认的
        linearLayoutLeftManager.setOrientation(RecyclerView.VERTICAL);
        //设置Adapter
        rv_navLeft.setLayoutManager(linearLayoutLeftManager);

        navAdapterLeft = new MLMainNavAdapter(activity, listLeft, true, new OnCallBackListener() {
            @Override
            public void callBack(Object o) {
                // The cast needs the adapter to pass the position as an Integer, which is then
                // unboxed.
                index = (int) o;
                navAdapterRight.updata(index);
                navAdapterLeft.updata(index);

                setTabSelection(index);
            }
        });
        rv_navLeft.setAdapter(navAdapterLeft);

        //初始化右边的RecycleView
        LinearLayoutManager linearLayoutRightManager = new LinearLayoutManager(activity);
        //设置为垂直布局，这也是默认的
        linearLayoutRightManager.setOrientation(RecyclerView.VERTICAL);
        //设置Adapter
        rv_navRight.setLayoutManager(linearLayoutRightManager);

        navAdapterRight = new MLMainNavAdapter(activity, listLeft, true, new OnCallBackListener() {
            @Override
            public void callBack(Object o) {
                index = (int) o;
                navAdapterRight.updata(index);
                navAdapterLeft.updata(index);

                setTabSelection(index);
            }
        });
        rv_navRight.setAdapter(navAdapterRight);

    }

    private void initNav() {
        List<String> list = new ArrayList<>();
        list.add("我的");
        list.add("福利");
        list.add("交流");
        list.add("活动");

        // Four columns with four labels put the whole portrait nav in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        //设置为垂直布局，这也是默认的
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        //设置Adapter
        rv_nav.setLayoutManager(gridLayoutManager);

        navAdapter = new MLMainNavAdapter(activity, list, false, new OnCallBackListener() {
            @Override
            public void callBack(Object o) {
                index = (int) o;

                navAdapter.updata(index);

                setTabSelection(index);
            }
        });
        rv_nav.setAdapter(navAdapter);
    }

    /**
     * Slides ll sideways by the screen width minus 400 dp: right when the new position is true,
     * left otherwise. Example: with a 1920 px screen and 400 dp converting to 1200 px, offsetX is
     * 720 or -720. The end state is not kept. onAnimationEnd clears the animation and switchUI
     * lays the panel out for the new side.
     */
    private void togglePosition() {
        int offsetX = BaseConstants.getPosition() ?
                (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(400f, activity))
                : -((DisplayUtil.getScreenWidth(activity)) - DisplayUtil.dip2px(400f, activity));

        // Runs before the slide, so the nav list changes side at once while the panel is still
        // moving.
        switchNavUI();

        TranslateAnimation animation = new TranslateAnimation(0, offsetX, 0, 0);
        animation.setDuration(BaseConstants.animDuration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing first drops the translated frame before switchUI applies the final
                // layout.
                ll.clearAnimation();
                switchUI();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }



    /**
     * Pushes a sub-page on top of the current one. In portrait the bottom nav is hidden 100 ms
     * later through hideRunnable; removeLastFragment and cleanup cancel that callback.
     */
    public void addFragment(Fragment fragment) {
        hideFragments();
        transaction = getChildFragmentManager().beginTransaction();
        // The old top is hidden again in the same transaction that adds the new page to container
        // fl.
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).add(ResourceUtil.getId(activity, "fl"), fragment).commit();
        // The new page becomes the last entry, so switchNavUI sees a non-tab page and hides both
        // side lists in landscape.
        mListFragment.add(fragment);

        switchNavUI();
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            handler.postDelayed(hideRunnable, 100);
        }
    }

    /**
     * Runs 100 ms later, so it checks that the fragment is still attached and that rv_nav exists;
     * rv_nav is null when the view was built in landscape.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && rv_nav != null){
                rv_nav.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Pops the top sub-page and shows the one below. This needs at least two entries, or get(size
     * - 2) throws. The popped page is removed in the same transaction.
     */
    public void removeLastFragment() {
        // Cancels a pending hide so the portrait nav is not hidden after its page is gone.
        handler.removeCallbacks(hideRunnable);
        hideFragments();

        transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).show(mListFragment.get(mListFragment.size() - 2))
                .remove(mListFragment.get(mListFragment.size() - 1)).commit();
        // The list is popped only after the transaction is built, because building it reads the
        // last two entries.
        mListFragment.remove(mListFragment.size() - 1);

        switchNavUI();

        // The portrait nav is shown again when the new top page's class name contains one of the
        // names from DataUtil.getPackName(); the inner break stops at the first matching name.
        for (int i = 0; i < mListFragment.size(); i++) {
            for (int j = 0; j < DataUtil.getPackName().size(); j++) {

                if (mListFragment.get(mListFragment.size() - 1).getClass().getName().contains(DataUtil.getPackName().get(j))) {

                    if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        rv_nav.setVisibility(View.VISIBLE);
                    }

                    Log.e("wwwwwwwwww", "removeLastFragment: " + mListFragment.get(i).getClass().getName());
                    break;
                }

            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // hideDialog does nothing unless the dialog is showing, so this only acts when the dialog
        // reappeared while the panel was meant to be hidden.
        if (!isDialogVisible) {
            hideDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // DialogFragment shows its dialog again in onStart, so after a stop and restart a panel
        // the user had hidden would reappear; this hides it again when isDialogVisible is false.
        if (!isDialogVisible) {
            hideDialog();
        }
    }

    /**
     * Created in onCreateDialog and kept for the fragment's life; the panel is toggled by show and
     * hide on it, not by dismissing the fragment.
     */
    private Dialog dialog;
    /**
     * Records whether the panel should be on screen; it starts true because the dialog is shown on
     * first start.
     */
    boolean isDialogVisible = true;

    // 显示 Dialog
    public void showDialog() {
        // Acts only when the dialog exists and is hidden. Alpha is restored before show, input
        // monitoring stops and the floating balls are hidden while the panel is up.
        if (dialog != null && !dialog.isShowing()) {
            isDialogVisible = true;
            setupDialogWindow(true);
            dialog.show();
            if (maiySDKManager != null) {
                GmtTool.stopMonitor();
                maiySDKManager.hideFloatballs();
            }
        }
    }

    // 隐藏 Dialog
    public void hideDialog() {
        // Mirrors showDialog: alpha goes to 0 before hide, monitoring restarts, the floating balls
        // come back and the window tagged MLChatTeamFragment is shown. It does nothing if the
        // dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            isDialogVisible = false;
            setupDialogWindow(false);

            dialog.hide();
            if (maiySDKManager != null) {
                GmtTool.startMonitor();
                maiySDKManager.showFloatballs();
            }

            EasyWindowManager.showWindowByTag("MLChatTeamFragment");
        }
    }

    /**
     * Same steps as hideDialog without the isShowing check, so they run even when the dialog is
     * already hidden.
     */
    public void hideDialogs() {
        if (dialog != null) {
            isDialogVisible = false;
            setupDialogWindow(false);
            dialog.hide();
            if (maiySDKManager != null) {
                GmtTool.startMonitor();
                maiySDKManager.showFloatballs();
            }
            EasyWindowManager.showWindowByTag("MLChatTeamFragment");
        }
    }


    // 设置 Dialog 窗口的透明度
    private void setupDialogWindow(boolean visible) {
        // Alpha 0 keeps the window invisible in addition to hide(); showDialog sets it back to 1
        // before showing.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (visible) {
                // 显示时将 alpha 设置为1
                params.alpha = 1.0f;
            } else {
                // 隐藏时将 alpha 设置为0
                params.alpha = 0.0f;
            }
            window.setAttributes(params);
        }
    }

    /**
     * Callers of dismiss only hide the dialog, and the fragment stays attached so showDialog can
     * bring it back.
     */
    @Override
    public void dismiss() {
        hideDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("asasxasxasxa", "onStop: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("asasxasxasxa", "onDestroyView: ");
        // Runs after the base class has torn down the view, releasing everything this fragment set
        // up.
        cleanup();
    }

    /**
     * 遍历并擦除布局
     */
    public void cleanup() {
        // 1. 清理所有 Fragment
        if (mListFragment != null && getChildFragmentManager() != null) {
            // The list is emptied and then set to null, so tab switches, addFragment,
            // removeLastFragment and onResumes must not run after cleanup; switchUI and
            // hideRunnable check for null instead.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : mListFragment) {
                if (fragment != null && fragment.isAdded()) {
                    fragmentTransaction.remove(fragment);
                }
            }
            // commitAllowingStateLoss lets the removal go through even after state was saved, and
            // executePendingTransactions applies it before the list is cleared.
            fragmentTransaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions(); // 确保立即执行事务
            mListFragment.clear();
        }

        // 2. 清理单个 Fragment 实例
        if (mineFragment != null && mineFragment.isAdded()) {
            // A fragment view still attached to a parent is detached by hand as well, and the
            // field is then dropped.
            View mineFragmentView = mineFragment.getView();
            if (mineFragmentView != null && mineFragmentView.getParent() != null) {
                ((ViewGroup) mineFragmentView.getParent()).removeView(mineFragmentView);
            }
            mineFragment = null;
        }

        if (mlWelfareFragment != null && mlWelfareFragment.isAdded()) {
            View welfareFragmentView = mlWelfareFragment.getView();
            if (welfareFragmentView != null && welfareFragmentView.getParent() != null) {
                ((ViewGroup) welfareFragmentView.getParent()).removeView(welfareFragmentView);
            }
            mlWelfareFragment = null;
        }

        if (mlMainCommunicationFragment != null && mlMainCommunicationFragment.isAdded()) {
            View communicationFragmentView = mlMainCommunicationFragment.getView();
            if (communicationFragmentView != null && communicationFragmentView.getParent() != null) {
                ((ViewGroup) communicationFragmentView.getParent()).removeView(communicationFragmentView);
            }
            mlMainCommunicationFragment = null;
        }

        if (activityFragment != null && activityFragment.isAdded()) {
            View activityFragmentView = activityFragment.getView();
            if (activityFragmentView != null && activityFragmentView.getParent() != null) {
                ((ViewGroup) activityFragmentView.getParent()).removeView(activityFragmentView);
            }
            activityFragment = null;
        }

        // 3. 移除 Handler 回调和屏幕旋转监听，防止内存泄漏
        handler.removeCallbacks(hideRunnable);
        ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(listener);

        // 4. 释放 UI 资源
        rl = null;
        // Nulling ll makes switchUI a no-op for display events that arrive late.
        ll = null;
        img_switch = null;
        img_emptyGuide = null;
        rv_navLeft = null;
        rv_navRight = null;
        rv_nav = null;
        if (navAdapterLeft != null) {
            navAdapterLeft = null;
        }
        if (navAdapterRight != null) {
            navAdapterRight = null;
        }
        if (navAdapter != null) {
            navAdapter = null;
        }

        // 5. 清理其他资源
        mListFragment = null;
        transaction = null;

        // 6. 关闭 Dialog
        dialog.cancel();

        // 7. 手动触发垃圾回收
        System.gc();
    }

}
