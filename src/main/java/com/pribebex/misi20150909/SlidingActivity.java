/*
 * Adds optional left and right sliding menus to a page. initPage runs the base page setup and
 * looks up the current page's entity in Global.pages. For each menu tree the entity defines, it
 * calls setSlidingMenu, which builds an MXView from the tree's children and attaches a SlidingMenu
 * to the activity's window.
 */
package com.pribebex.misi20150909;

import com.pribebex.library.TreeNode;
import com.pribebex.library.entity.PageEntity;
import com.pribebex.misi20150909.widget.MXView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class SlidingActivity extends MXActivity
{

    @Override
    void initPage()
    {
        super.initPage();
        String page = getPage();
        PageEntity entity = Global.pages.get(page);
        TreeNode left_slidingmenu_root = entity.getLeft_slidingmenu();
        TreeNode right_slidingmenu_root = entity.getRight_slidingmenu();
        // A page may define neither, one or both menus; an absent tree leaves that field null, so
        // getLeftMenu can return null.
        if(left_slidingmenu_root != null)
            setSlidingMenu(left_slidingmenu_root, SlidingMenu.LEFT);
        if(right_slidingmenu_root != null)
            setSlidingMenu(right_slidingmenu_root, SlidingMenu.RIGHT);
    }

    public SlidingMenu getLeftMenu(){
        return leftMenu;
    }

    public void setSlidingMenu(TreeNode slidingmenu_root, int direction)
    {
        MXView mxview = new MXView(this, getRootView());
        mxview.setTreeNode(slidingmenu_root);
        for(TreeNode child : (ArrayList<TreeNode>)slidingmenu_root.getChildren())
            mxview.addView(child);

        if(direction == SlidingMenu.LEFT)
        {
            leftMenu = new SlidingMenu(this);
            leftMenu.setMode(direction);
            leftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            // The offset is the content width left visible while the menu is open, e.g. a 1080
            // screen and an 800-wide menu leave 280.
            leftMenu.setBehindOffset(Global.screenWidth - slidingmenu_root.getAttr().getWidth());
            leftMenu.setFadeDegree(1.0F);
            leftMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
            leftMenu.setMenu(mxview);
        } else
        {
            rightMenu = new SlidingMenu(this);
            rightMenu.setMode(direction);
            rightMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            rightMenu.setBehindOffset(Global.screenWidth - slidingmenu_root.getAttr().getWidth());
            rightMenu.setFadeDegree(1.0F);
            rightMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
            rightMenu.setMenu(mxview);
        }
    }

    private SlidingMenu leftMenu;
    private SlidingMenu rightMenu;
}
