/*
 * Hosts every page of the app as a child activity inside one container view, under a framework
 * overlay with the main tab bar, plus optional left and right sliding menus that have their own
 * tab bars. Each tab bar gets a list of TabEntity objects keyed by its TabBarLocation, and
 * currentLocation plus currentTab pick the entity that all navigation acts on. startActivity
 * launches a child through the LocalActivityManager under a random id and pushes its decor view
 * onto the current entity's stacks. back and onTabChanged pop or re-show those stacks and swap the
 * container's single child. onCreate must fill tabEntities before its first startActivity, and
 * registered views and listeners are refreshed on the UI thread when onDbChanged or onUserChanged
 * reports a change.
 */
package com.pribebex.misi20150909;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.FwButtonAttr;
import com.pribebex.library.entity.PageConfigEntity;
import com.pribebex.library.entity.PageEntity;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.Count;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.widget.MXDialog;
import com.pribebex.misi20150909.widget.MXFWTabBar;
import com.pribebex.misi20150909.widget.MXRelativeView;
import com.pribebex.misi20150909.widget.MXView;
import com.pribebex.misi20150909.widget.MXWebView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

/**
 * 框架页面
 */
public class MXTabActivity extends ActivityGroup {
    /**
     * TabActivity监听器
     */
    public interface TabActivityListener {
        /**
         * Called from animationListener each time a push or pop animation starts, after the
         * current tab's top child activity has been told.
         */
        void onActivityAnimStart();
        void onActivityAnimEnd();
        /**
         * Called from onActivityResult after the current tab's top child activity has received the
         * same result.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
        /**
         * Called on the UI thread from onDbChanged, after the views bound to that table have
         * reloaded their data.
         */
        void onDbChanged(String tableName);
        /**
         * Called on the UI thread from onUserChanged, after every view whose data source reads
         * user fields has reloaded.
         */
        void onUserChanged();
    }

    private static final String TAG = MXTabActivity.class.getSimpleName();

    /**
     * 当前tab位置
     */
    private TabBarLocation currentLocation = TabBarLocation.NORMAL;
    /**
     * 当前tab索引
     */
    private int currentTab = 0;
    /**
     * tab实体
     */
    private Map tabEntities = new HashMap();
    /**
     * 当前tab实体
     */
    final TabEntity getCurrentTabEntity(){
        // tabEntities maps a TabBarLocation to a List of TabEntity in the order initTabEntities
        // built it. This requires a list for currentLocation that has at least currentTab + 1
        // entries.
        return (TabEntity) ((List) tabEntities.get(currentLocation)).get(currentTab);
    }
    /**
     * 监听器
     */
    public List listeners = new ArrayList();
    /**
     * 用户相关数据的控件
     */
    List userDataViews = new ArrayList();
    /**
     * 使用表数据的控件
     */
    Map tableViews = new HashMap();
    /**
     * Set to true by animationListener when an animation starts and back to false when one ends.
     */
    boolean animating;// 是否正在播放入栈、退栈动画
    private MXDialog dialog;// 当前弹出的自定义对话框
    private SlidingMenu leftMenu;// 左边侧滑菜单
    private SlidingMenu rightMenu;// 右边侧滑菜单
    MXView framework;// 框架页面
    FrameLayout activityContainer;// Activity容器
    private MXFWTabBar normalTabBar;// 正常tab
    private MXFWTabBar leftTabBar;// 左边侧滑菜单tab
    private MXFWTabBar rightTabBar;// 右边侧滑菜单tab
    private MXView leftView;// 左边侧滑菜单
    private MXView rightView;// 右边侧滑菜单
    private MXRelativeView leftRelativeView;// 左边侧滑菜单相对布局
    private MXRelativeView rightRelativeView;// 右边侧滑菜单相对布局
    /**
     * Time in milliseconds of the last back press that showed the exit toast; back compares
     * against it for the 2000 ms double-press window.
     */
    private long lastBackTime;// 上一次退出时间


    /**
     * One listener is shared by every animation that TabEntity starts. Each callback reads the
     * current tab's top activity at the moment it fires, so after a pop it reaches the page that
     * has just been uncovered.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;

            getCurrentTabEntity().getTopActivity().onActivityAnimStart();
            for (TabActivityListener listener : (List<TabActivityListener>)listeners) {
                listener.onActivityAnimStart();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;

            getCurrentTabEntity().getTopActivity().onActivityAnimEnd();
            for (TabActivityListener listener : (List<TabActivityListener>)listeners) {
                listener.onActivityAnimEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Builds one TabEntity per button of the bar, with the fw_button entries first and the
     * fw_tabbutton entries appended after them. For example, 2 fw_button and 3 fw_tabbutton give
     * indices 0–1 and 2–4, and an index passed to onTabChanged selects from this order. Every
     * button's attr must be an FwButtonAttr. put replaces any list stored earlier for the same
     * location.
     */
    private void initTabEntities(MXFWTabBar tabBar){
        LinkedList normalTabBtns = tabBar.findChildListByMXTag("fw_tabbutton");
        List normalBtns = tabBar.findChildListByMXTag("fw_button");
        normalBtns.addAll(normalTabBtns);
        List<TabEntity> tabEntityList = new ArrayList<>();
        for (MXView mxView : (List<MXView>)normalBtns) {
            FwButtonAttr attr = (FwButtonAttr) mxView.getAttr();

            TabEntity tabEntity = new TabEntity(this);
            tabEntity.defaultPage = attr.getDefault_page();
            tabEntity.backToDefault = attr.isBack_to_default();

            tabEntityList.add(tabEntity);
        }
        tabEntities.put(tabBar.getTabBarLocation(), tabEntityList);
    }

    /**
     * 通过id查找控件
     * @param id 控件的id
     * @return 控件
     */
    @Deprecated
    public MXView _findViewByMXId(String id){
        // Searches only the framework view, unlike findChildByMXId, which also searches the side
        // menus.
        return framework._findViewByMXId(id);
    }

    /**
     * 添加TabActivity监听器
     * @param listener 监听器
     */
    public void addTabActivityListener(TabActivityListener listener){
        // Listeners are notified in the order they were added; adding the same listener twice
        // makes it get each callback twice.
        listeners.add(listener);
    }

    /**
     * 关闭页面
     */
    public void back() {
        back(null);
    }

    /**
     * 关闭页面
     * @param input 需要回显的数据
     */
    public void back(JSONObject input) {
        back(input, false);
    }

    /**
     * 关闭页面
     * @param input 需要回显的数据
     * @param ignoreAnim 是否忽视动画
     */
    public void back(JSONObject input, boolean ignoreAnim) {
        // 如果有自定义的对话框，关闭对话框
        if (dialog != null) {
            dialog.dismiss();
            // Returning here makes one back press only dismiss the dialog and leaves the page
            // stack unchanged.
            return;
        }
        // The bottom page of a tab is never popped here; a tab holding one page goes on to the
        // exit branch instead.
        if (getCurrentTabEntity().getActivityViewSize() > 1) {
            getCurrentTabEntity().popActivityView(ignoreAnim);
            // popActivityView only changes the stacks and starts animations, so this step puts the
            // new top view into activityContainer and resumes it.
            getCurrentTabEntity().showTopActivityView();
            // 回显数据
            if (input != null) {
                // The returned data goes to the page that is now on top, which is the one that was
                // under the closed page.
                MXActivity mxActivity = getCurrentTabEntity().getTopActivity();
                mxActivity.invalidateInput(input);
            }
        } else {
            // Exiting needs two presses within 2000 ms. A press at 10000 ms shows the toast; a
            // second press at 11500 ms gives a 1500 ms gap and exits. A second press at 12500 ms
            // gives 2500 ms, so the toast shows again and the window restarts.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                ToastBuilder.with(this).setText(R.string.press_again_to_exit).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                // Calls the superclass handler directly, because this class's own back handling is
                // what routed here.
                super.onBackPressed();
            }
        }
    }

    /**
     * 关闭页面
     * @param ignoreAnim 是否忽视动画
     */
    public void back(boolean ignoreAnim) {
        back(null, ignoreAnim);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of the back key is handled and consumed here, and the method returns
        // true at the end. The up event falls through to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 查找控件中是否含有webview
            List webViews = getCurrentTabEntity().getTopActivity().findChildByMXTag("web");
            if (webViews.size() > 0) {
                MXWebView webView = (MXWebView) (webViews.get(0));
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    back();
                }
            } else {
                back();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
            View view = getCurrentFocus();
            if (view != null && view instanceof EditText) {
                EditText editText = (EditText) view;
                Editable editable = editText.getText();
                if (editable != null) {
                    String text = editable.toString();
                    // Empty or null text is passed on to the superclass unchanged.
                    if (!TextUtils.isEmpty(text)) {
                        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
                        editable.delete(start == end ? Math.max(start - 1, 0) : start, end);
                        return true;
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
        // Reached only from the back-key branch.
        return true;
    }

    /**
     * 通过id查找控件
     * @param id 控件的id
     * @return 控件
     */
    public MXView findChildByMXId(String id){
        // Searches the framework first, then the left menu, then the right menu, and the first
        // match wins. leftView and rightView are set only for non-relative menus, so views inside
        // a relative menu are not searched here.
        MXView view = null;
        if (framework != null) {
            view = framework.findChildByMXId(id);
        }
        if (view == null && leftView != null) {
            view = leftView.findChildByMXId(id);
        }
        if (view == null && rightView != null) {
            view = rightView.findChildByMXId(id);
        }
        return view;
    }

    /**
     * 返回框架页面
     * @return 框架页面
     */
    public MXView getFramework() {
        return framework;
    }

    /**
     * 获取左边侧滑菜单
     * @return 左边侧滑菜单
     */
    public SlidingMenu getLeftMenu() {
        return leftMenu;
    }

    /**
     * 当前正在显示的自定义对话框
     * @return 自定义对话框
     */
    public MXDialog getMXDialog() {
        return dialog;
    }

    /**
     * 回到首页
     */
    public void goHome() {
        // Prefers the normal tab bar, then the left, then the right. Setting currentTab to 0 first
        // makes onTabChanged treat a same-location call as a re-tap. For example, from NORMAL tab
        // 2, goHome pops tab 0 down to its bottom page and shows it.
        if (normalTabBar != null) {
            currentTab = 0;
            normalTabBar.checked(0);
            onTabChanged(TabBarLocation.NORMAL, 0);
        } else if (leftTabBar != null) {
            currentTab = 0;
            leftTabBar.checked(0);
            onTabChanged(TabBarLocation.LEFT, 0);
        } else if (rightTabBar != null) {
            currentTab = 0;
            rightTabBar.checked(0);
            onTabChanged(TabBarLocation.RIGHT, 0);
        } else {
            Log.e(TAG, "框架页没有找到控件：fw_tabbar");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The top child activity gets the result first, then each listener in order.
        getCurrentTabEntity().getTopActivity().onActivityResult(requestCode, resultCode, data);
        for (TabActivityListener listener : (List<TabActivityListener>) listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.update(this);
        // The framework view is placed at 0,0 in the absolute layout, over the activity container.
        framework = new MXView(this, null);
        framework.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));

        PageEntity pageEntity = Global.pages.get("公共-框架");
        if (pageEntity == null) {
            Log.e(TAG, "布局里没有找到页面：公共-框架");
        }

        // Every child node of the framework page layout becomes a child of the framework view.
        TreeNode pageNode = pageEntity.getLayout();
        if (pageNode != null) {
            for (TreeNode node : (ArrayList<TreeNode>) pageNode.getChildren()) {
                framework.addView(node);
            }
            // Only the first fw_tabbar found becomes the normal tab bar and gets tab entities.
            List list = framework.findChildListByMXTag("fw_tabbar");
            if (list != null && list.size() > 0) {
                normalTabBar = (MXFWTabBar) list.get(0);
                normalTabBar.setTabBarLocation(TabBarLocation.NORMAL);
                initTabEntities(normalTabBar);
            }
        }

        // Side menus are set up after the normal tab bar on purpose: setSlidingMenu makes LEFT the
        // start location only when there is no normal bar, and RIGHT only when there is neither a
        // normal bar nor a left bar.
        TreeNode leftSlidingMenu = pageEntity.getLeft_slidingmenu();
        TreeNode rightSlidingMenu = pageEntity.getRight_slidingmenu();
        if (leftSlidingMenu != null) {
            setSlidingMenu(leftSlidingMenu, SlidingMenu.LEFT);
        }
        if (rightSlidingMenu != null) {
            setSlidingMenu(rightSlidingMenu, SlidingMenu.RIGHT);
        }

        activityContainer = new FrameLayout(this);
        activityContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
        AbsoluteLayout absoluteLayout = new AbsoluteLayout(this);

        // Added before the framework, so the framework view is drawn above the child activity
        // views.
        absoluteLayout.addView(activityContainer);
        absoluteLayout.addView(framework);

        setContentView(absoluteLayout);

        // An "onclick" extra holds a page request as JSON. Both branches first open the current
        // tab's default page; with a request, the requested page is pushed 400 ms later on top of
        // it in the same tab stack.
        String onclick = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            onclick = extras.getString("onclick");
        }
        if (TextUtils.isEmpty(onclick)) {
            startActivity(getCurrentTabEntity().defaultPage);
        } else {
            startActivity(getCurrentTabEntity().defaultPage);
            final JSONObject object = JSON.parseObject(onclick);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(object);
                }
            }, 400);
        }
    }

    /**
     * 数据库内容发生改变时调用
     * @param tableName 表名
     */
    public void onDbChanged(final String tableName) {
        // Wrapped in runOnUiThread so the views update on the UI thread, whichever thread reported
        // the change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views that onViewInitComplete registered under this table name; a table with no
                // views only notifies the listeners.
                List views = (List) tableViews.get(tableName);
                if (views != null) {
                    for (MXView view : (List<MXView>)views) {
                        view.invalidateDataSrc();
                    }
                }

                for (TabActivityListener listener : (List<TabActivityListener>)listeners) {
                    listener.onDbChanged(tableName);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Reverses the registrations that onResume makes.
        User.unregisterMXTabActivity(this);
        MXDBHelper.unregisterTabActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        User.registerMXTabActivity(this);
        MXDBHelper.registerTabActivity(this);

        // The session id is read again on every resume.
        Global.sessionId = MXUtils.getSessionId();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Count.getInstance(this).submit();
    }

    /**
     * tab切换时调用
     * @param tabBarLocation tab的位置
     * @param index 当前索引
     */
    public void onTabChanged(TabBarLocation tabBarLocation, int index) {
        // If the same location and tab are selected again, the tab is reset to its bottom page.
        // Otherwise the tab switches, first popping to the bottom page when backToDefault is set.
        // The tab then shows its top page, or opens its default page if its stack is empty.
        // Choosing an item in a side menu toggles that menu at the end, even when the same item is
        // chosen again.
        if (currentLocation == tabBarLocation) {
            if (currentTab == index) {
                getCurrentTabEntity().popAllExceptBottom();
                getCurrentTabEntity().showTopActivityView();
            } else {
                currentTab = index;
                if (getCurrentTabEntity().backToDefault) {
                    // popAllExceptBottom does not show anything itself, so the next step shows the
                    // remaining bottom page.
                    getCurrentTabEntity().popAllExceptBottom();
                }
                if (getCurrentTabEntity().getActivityViewSize() > 0) {
                    getCurrentTabEntity().showTopActivityView();
                } else {
                    startActivity(getCurrentTabEntity().defaultPage);
                }
            }
        } else {
            currentLocation = tabBarLocation;
            currentTab = index;
            if (getCurrentTabEntity().backToDefault) {
                getCurrentTabEntity().popAllExceptBottom();
            }
            if (getCurrentTabEntity().getActivityViewSize() > 0) {
                getCurrentTabEntity().showTopActivityView();
            } else {
                startActivity(getCurrentTabEntity().defaultPage);
            }
        }
        if (currentLocation == TabBarLocation.LEFT) {
            leftMenu.toggle();
        } else if (currentLocation == TabBarLocation.RIGHT) {
            rightMenu.toggle();
        }
    }

    /**
     * 用户信息发生改变时调用
     */
    public void onUserChanged() {
        // Same flow as onDbChanged, but for views whose data source reads "$user." fields.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MXView view : (List<MXView>)userDataViews) {
                    view.invalidateDataSrc();
                }

                for (TabActivityListener listener : (List<TabActivityListener>)listeners) {
                    listener.onUserChanged();
                }
            }
        });
    }

    /**
     * 控件初始化完成时调用
     * @param mxView 控件
     */
    public void onViewInitComplete(MXView mxView) {
        // Registers each initialised view for later refreshes. A data_src containing "$user." puts
        // it in userDataViews. use_tables is parsed as a JSON array of table names, and the view
        // is appended to each name's list, so '["orders","items"]' adds it under both keys. A name
        // repeated in the array adds the view twice to that list.
        String dataSrc = mxView.getAttr().getData_src();
        if (!TextUtils.isEmpty(dataSrc) && dataSrc.contains("$user.")) {
            userDataViews.add(mxView);
        }
        String useTables = mxView.getAttr().getUse_tables();
        if (!TextUtils.isEmpty(useTables)) {
            JSONArray jsonArray = JSON.parseArray(useTables);
            for (int i = 0; i < jsonArray.size(); i++) {
                String table = jsonArray.getString(i);
                List list;
                if (tableViews.containsKey(table)) {
                    list = (List) tableViews.get(table);
                } else {
                    list = new ArrayList();
                    tableViews.put(table, list);
                }
                list.add(mxView);
            }
        }
    }

    /**
     * 设置自定义对话框
     * @param dialog 自定义对话框
     */
    public void setMXDialog(MXDialog dialog) {
        // back checks this field first, so while it is set a back press only dismisses the dialog.
        this.dialog = dialog;
    }

    /**
     * 设置侧滑菜单
     *
     * @param treeNode 侧滑菜单控件
     * @param direction 方向
     */
    public void setSlidingMenu(TreeNode treeNode, int direction) {
        // Any direction other than SlidingMenu.LEFT is set up as the right menu. The rel attribute
        // picks a relative or an absolute container view for the menu. The menu tree is expected
        // to contain an fw_tabbar, and the first one found becomes that side's tab bar and gets
        // its tab entities.
        if (direction == SlidingMenu.LEFT) {
            if (normalTabBar == null) {
                currentLocation = TabBarLocation.LEFT;
            }
            if (treeNode.getAttr().isRel()) {
                leftRelativeView = new MXRelativeView(this, null);
                leftRelativeView.setTreeNode(treeNode);
                for (TreeNode node : (ArrayList<TreeNode>) treeNode.getChildren()) {
                    leftRelativeView.addView(node);
                }
                leftTabBar = (MXFWTabBar) leftRelativeView.findChildListByMXTag("fw_tabbar").get(0);
                leftTabBar.setTabBarLocation(TabBarLocation.LEFT);
                initTabEntities(leftTabBar);
                leftMenu = new SlidingMenu(this);
                leftMenu.setMode(direction);
                leftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                // The behind offset is the screen width minus the menu width, so the visible panel
                // is as wide as the attr says. With a 1080 px screen and width 720, the offset is
                // 360 and the menu shows 720 px.
                leftMenu.setBehindOffset(Global.screenWidth - treeNode.getAttr().getWidth());
                leftMenu.setFadeDegree(1.0f);
                // SLIDING_WINDOW attaches the menu to the whole window, so the framework overlay
                // slides along with the pages.
                leftMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
                leftMenu.setMenu(leftRelativeView);
            } else {
                leftView = new MXView(this, null);
                leftView.setTreeNode(treeNode);
                for (TreeNode node : (ArrayList<TreeNode>) treeNode.getChildren()) {
                    leftView.addView(node);
                }
                leftTabBar = (MXFWTabBar) leftView.findChildListByMXTag("fw_tabbar").get(0);
                leftTabBar.setTabBarLocation(TabBarLocation.LEFT);
                initTabEntities(leftTabBar);
                leftMenu = new SlidingMenu(this);
                leftMenu.setMode(direction);
                leftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                leftMenu.setBehindOffset(Global.screenWidth - treeNode.getAttr().getWidth());
                leftMenu.setFadeDegree(1.0f);
                leftMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
                leftMenu.setMenu(leftView);
            }
        } else {
            // RIGHT becomes the start location only when neither a normal nor a left tab bar
            // exists; because onCreate sets up the left menu first, LEFT takes precedence.
            if (normalTabBar == null && leftTabBar == null) {
                currentLocation = TabBarLocation.RIGHT;
            }
            if (treeNode.getAttr().isRel()) {
                rightRelativeView = new MXRelativeView(this, null);
                rightRelativeView.setTreeNode(treeNode);
                for (TreeNode node : (ArrayList<TreeNode>) treeNode.getChildren()) {
                    rightRelativeView.addView(node);
                }
                rightTabBar = (MXFWTabBar) rightRelativeView.findChildListByMXTag("fw_tabbar").get(0);
                rightTabBar.setTabBarLocation(TabBarLocation.RIGHT);
                initTabEntities(rightTabBar);
                rightMenu = new SlidingMenu(this);
                rightMenu.setMode(direction);
                rightMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                rightMenu.setBehindOffset(Global.screenWidth - treeNode.getAttr().getWidth());
                rightMenu.setFadeDegree(1.0f);
                rightMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
                rightMenu.setMenu(rightRelativeView);
            } else {
                rightView = new MXView(this, null);
                rightView.setTreeNode(treeNode);
                for (TreeNode node : (ArrayList<TreeNode>) treeNode.getChildren()) {
                    rightView.addView(node);
                }
                rightTabBar = (MXFWTabBar) rightView.findChildListByMXTag("fw_tabbar").get(0);
                rightTabBar.setTabBarLocation(TabBarLocation.RIGHT);
                initTabEntities(rightTabBar);
                rightMenu = new SlidingMenu(this);
                rightMenu.setMode(direction);
                rightMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                rightMenu.setBehindOffset(Global.screenWidth - treeNode.getAttr().getWidth());
                rightMenu.setFadeDegree(1.0f);
                rightMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
                rightMenu.setMenu(rightView);
            }
        }
    }

    /**
     * 页面截图
     * @return 图片地址
     */
    public String snapshot(){
        // Draws only activityContainer, which holds the current page without the framework
        // overlay, into an RGB_565 bitmap. It writes the bitmap as a PNG into the cache directory
        // under a millisecond timestamp name and returns that path, or "" on an IOException. PNG
        // is lossless, so the quality value 90 has no effect.
        String pic = "";
        try {
            Bitmap bitmap = Bitmap.createBitmap(activityContainer.getWidth(), activityContainer.getHeight(), Bitmap.Config.RGB_565);
            activityContainer.draw(new Canvas(bitmap));
            pic = StorageUtils.getCacheDirectory(this) + "/snapshot" + System.currentTimeMillis() + ".png";
            FileOutputStream fos = new FileOutputStream(pic);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            pic = "";
        }

        return pic;
    }

    /**
     * 开始子Activity
     */
    public void startActivity(JSONObject object) {
        // The "page" key selects the PageEntity. A page with either sliding menu runs in
        // SlidingActivity, any other page in MXActivity. The whole request is passed as the
        // "onclick" extra. A fresh UUID id makes each launch a separate child activity, even for
        // the same page.
        Log.d(TAG, "page=" + object.getString("page"));
        PageEntity pageEntity = Global.pages.get(object.getString("page"));
        PageConfigEntity config = pageEntity.getConfig();
        TreeNode leftSlidingMenu = pageEntity.getLeft_slidingmenu();
        TreeNode rightSlidingMenu = pageEntity.getRight_slidingmenu();

        Intent intent;
        if (leftSlidingMenu == null && rightSlidingMenu == null) {
            intent = new Intent(this, MXActivity.class);
        } else {
            intent = new Intent(this, SlidingActivity.class);
        }
        intent.putExtra("onclick", object.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String id = UUID.randomUUID().toString();
        View windowDecorView = getLocalActivityManager().startActivity(id, intent).getDecorView();
        // An absent "anim" becomes "right_to_left" inside pushActivityView. The framework is
        // hidden for this page only when its config sets disable_framework_page.
        getCurrentTabEntity().pushActivityView(windowDecorView, id, object.getString("anim"), config != null && config.isDisable_framework_page());
        // The container always holds exactly one view: the top decor view of the current tab.
        activityContainer.removeAllViews();
        activityContainer.addView(windowDecorView);
    }

    /**
     * 开始子Activity
     * @param page 页面名称
     */
    public void startActivity(String page) {
        // Wraps a bare page name into the same request form that the JSON overload reads, with no
        // "anim" key.
        JSONObject object = new JSONObject();
        object.put("page", page);
        startActivity(object);
    }

    /**
     * Navigation state for one tab button. Four stacks are pushed together, one entry per open
     * child page, and the top entries describe the page currently shown.
     */
    static class TabEntity {
        /**
         * Page name opened when the tab is empty.
         */
        String defaultPage;
        /**
         * When true, switching to this tab first drops every page above its bottom one.
         */
        boolean backToDefault;
        /**
         * Decor views of the open child activities; the top view is the one placed in
         * activityContainer.
         */
        private Stack activityViews;
        /**
         * LocalActivityManager ids used to destroy the matching child activity when its view is
         * popped.
         */
        private Stack activityTags;
        /**
         * Transition name used when each page was pushed; popping reuses it to choose the exit and
         * re-enter animations.
         */
        private Stack transitionTypes;
        /**
         * Boolean per page telling whether the framework overlay is hidden while that page is on
         * top.
         */
        private Stack hideTabBarFlags;
        final MXTabActivity tabActivity;

        TabEntity(MXTabActivity tabactivity) {
            tabActivity = tabactivity;
            activityViews = new Stack();
            activityTags = new Stack();
            transitionTypes = new Stack();
            hideTabBarFlags = new Stack();
        }

        public int getActivityViewSize() {
            return activityViews.size();
        }

        /**
         * Finds the content frame in the top decor view and casts the context of its first child
         * to MXActivity. The stack must not be empty, because Stack.peek throws on an empty stack.
         */
        public MXActivity getTopActivity() {
            return (MXActivity) ((android.view.ViewGroup) ((View) activityViews.peek()).findViewById(android.R.id.content)).getChildAt(0).getContext();
        }

        /**
         * Needs at least two pages and does nothing otherwise. The transition is read before
         * popping, so the animations mirror the closed page's push. With "bottom_to_top", the top
         * page slides out downward and the page below fades in. Any other name than the two
         * checked gives no animation.
         */
        public void popActivityView(boolean ignoreAnim) {
            if (activityViews.size() > 1) {
                String transitionType = (String) transitionTypes.peek();
                if (!ignoreAnim) {
                    if (transitionType.equals("right_to_left")) {
                        AnimationSet animationset = AnimationFactory.createActivityRightOutAnimation();
                        animationset.setAnimationListener(tabActivity.animationListener);
                        ((View) activityViews.peek()).startAnimation(animationset);
                    } else if (transitionType.equals("bottom_to_top")) {
                        AnimationSet animationset1 = AnimationFactory.createActivityBottomOutAnimation();
                        animationset1.setAnimationListener(tabActivity.animationListener);
                        ((View) activityViews.peek()).startAnimation(animationset1);
                    }
                }
                // Finishes the child activity under its id before its entries are popped, so the
                // tag being read is still the top one.
                tabActivity.getLocalActivityManager().destroyActivity((String) activityTags.peek(), true);
                activityViews.pop();
                activityTags.pop();
                transitionTypes.pop();
                hideTabBarFlags.pop();
                if (!ignoreAnim) {
                    if (transitionType.equals("right_to_left")) {
                        AnimationSet animationset2 = AnimationFactory.createActivityRightInAnimation();
                        animationset2.setAnimationListener(tabActivity.animationListener);
                        ((View) activityViews.peek()).startAnimation(animationset2);
                    } else if (transitionType.equals("bottom_to_top")) {
                        AnimationSet animationset3 = AnimationFactory.createActivityFadeInAnimation();
                        animationset3.setAnimationListener(tabActivity.animationListener);
                        ((View) activityViews.peek()).startAnimation(animationset3);
                    }
                }
                // The framework visibility follows the flag of the page that is now on top.
                if ((Boolean) hideTabBarFlags.peek())
                    tabActivity.framework.hide();
                else
                    tabActivity.framework.show();
            }
        }

        /**
         * Drops pages from the top down to the bottom one without animation. It neither shows the
         * remaining page nor updates the framework, so callers follow with showTopActivityView.
         */
        public void popAllExceptBottom() {
            while (activityViews.size() > 1) {
                tabActivity.getLocalActivityManager().destroyActivity((String) activityTags.peek(), true);
                activityViews.pop();
                activityTags.pop();
                hideTabBarFlags.pop();
            }
        }

        /**
         * For the very first page no animation runs. Otherwise "right_to_left" slides the old top
         * out to the left, and any other name fades it out. After the push, "right_to_left" slides
         * the new page in and "bottom_to_top" brings it in from the top. Any other name, such as
         * "fade", only fades the old page out.
         */
        public void pushActivityView(View view, String tag, String transitionType, boolean hideTabBar) {
            if (transitionType == null) {
                transitionType = "right_to_left";
            }
            if (activityViews.size() > 0)
                if (transitionType.equals("right_to_left")) {
                    AnimationSet animationset = AnimationFactory.createActivityLeftOutAnimation();
                    animationset.setAnimationListener(tabActivity.animationListener);
                    ((View) activityViews.peek()).startAnimation(animationset);
                } else {
                    AnimationSet animationset1 = AnimationFactory.createActivityFadeOutAnimation();
                    animationset1.setAnimationListener(tabActivity.animationListener);
                    ((View) activityViews.peek()).startAnimation(animationset1);
                }
            activityViews.push(view);
            activityTags.push(tag);
            transitionTypes.push(transitionType);
            hideTabBarFlags.push(hideTabBar);
            if (activityViews.size() > 1) {
                if (transitionType.equals("right_to_left")) {
                    AnimationSet animationset2 = AnimationFactory.createActivityLeftInAnimation();
                    animationset2.setAnimationListener(tabActivity.animationListener);
                    view.startAnimation(animationset2);
                } else if (transitionType.equals("bottom_to_top")) {
                    AnimationSet animationset3 = AnimationFactory.createActivityTopInAnimation();
                    animationset3.setAnimationListener(tabActivity.animationListener);
                    view.startAnimation(animationset3);
                }
            }
            if ((Boolean) hideTabBarFlags.peek())
                tabActivity.framework.hide();
            else
                tabActivity.framework.show();
        }

        /**
         * Does nothing on an empty stack. Otherwise it replaces the container content with the top
         * view, calls that activity's onResume directly, and applies its framework visibility
         * flag.
         */
        public void showTopActivityView() {
            if (activityViews.size() > 0) {
                tabActivity.activityContainer.removeAllViews();
                tabActivity.activityContainer.addView((View) activityViews.peek());
                getTopActivity().onResume();
                if ((Boolean) hideTabBarFlags.peek())
                    tabActivity.framework.hide();
                else
                    tabActivity.framework.show();
            }
        }
    }
}
