/*
 * Places a draggable floating icon, a transparent full-screen backdrop and a pop-up menu on an
 * activity's root frame layout. `showFloatIcon` and `hideFloatIcon` switch the icon on and off.
 * `attachViews` and `detachViews` move or drop the views as activities change without changing
 * that choice. `createViews` builds all three views lazily and wires the menu and icon click
 * handlers. `releaseViews` saves the icon position and drops the views, so the next call rebuilds
 * them. The methods change views directly, so they must be called on the UI thread. While
 * `LoginConfig.isEnableGamePlusSignIn` is set, show and hide do nothing.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvorix.platform.account.GameAgreementActivity;
import com.velvorix.platform.account.GamePolicyActivity;
import com.velvorix.platform.database.AccountStorage;
import com.velvorix.platform.usercenter.GameUserCenterActivity;
import com.velvorix.platform.views.FloateMenuGuideView;
import com.velvorix.platform.views.FloateMenuIconView;
import com.velvorix.support.R;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.components.GameTracker;
import com.velvorix.support.utils.ViewUtil;

public class FloatViewManager {

    /**
     * Checked only when views are added; turning it off does not remove views already shown.
     */
    private boolean enabled = true;
    /**
     * Set by showFloatIcon and cleared by hideFloatIcon. attachViews adds views only while it is
     * true, and showFloatIcon only while it is false.
     */
    private boolean iconAttached = false;
    /**
     * Tracks whether floatMenu is currently added to rootLayout. The icon click toggles it, and
     * attach to a new root, detach and hide reset it.
     */
    private boolean menuOpen = false;

    /**
     * Added just before the icon and removed together with it.
     */
    private ImageView guideBackground = null;
    /**
     * Present on the root only while menuOpen is true.
     */
    private FloateMenuGuideView floatMenu = null;
    /**
     * Its parent tells which root the views are currently on.
     */
    private FloateMenuIconView floatIcon = null;

    /**
     * Last root looked up, or null after a detach or hide; the icon click does nothing while it is
     * null.
     */
    private FrameLayout rootLayout;

    private static FloatViewManager instance;

    private FloatViewManager() {
    }

    /**
     * Builds the single shared manager on the first call and returns it on every later call.
     */
    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * Moves the views onto the given activity's root but leaves iconAttached alone; if the icon is
     * not meant to be shown, it only records the root.
     */
    public void attachViews(final Activity activity) {
        if (null != activity) {
            createViews(activity);

            final FrameLayout root = ViewUtil.getRoot(activity);
            if (null != root && null != floatIcon) {

                // 判断是否已经添加到显示的层次的对象中
                if (floatIcon.getParent() == root) {
                    return;
                }
                // A view can have only one parent, so the icon and backdrop leave the old root
                // first, and an open menu is closed there as in detachViews.
                if (null != rootLayout && floatIcon.getParent() == rootLayout) {
                    rootLayout.removeView(floatIcon);
                    rootLayout.removeView(guideBackground);
                    if (menuOpen) {
                        rootLayout.removeView(floatMenu);
                        menuOpen = false;
                        floatIcon.setOpenFloateMenuGuide(menuOpen);
                        floatIcon.reset();
                    }
                }
                rootLayout = root;
                // The backdrop goes in first so the icon, added later, is drawn above it.
                if (enabled && iconAttached) {
                    root.addView(guideBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    root.addView(floatIcon);
                }
            } else {
                rootLayout = root;
            }
        }
    }

    /**
     * Leaves iconAttached set, so a later attachViews on another activity shows the icon again
     * with freshly built views.
     */
    public void detachViews(Activity activity) {
        if (null != activity) {
            if (null != floatIcon && null != rootLayout && iconAttached) {
                rootLayout.removeView(floatIcon);
                rootLayout.removeView(guideBackground);
                if (menuOpen) {
                    menuOpen = false;
                    floatIcon.setOpenFloateMenuGuide(menuOpen);
                    floatIcon.reset();
                    rootLayout.removeView(floatMenu);
                }
            }

            rootLayout = null;
            releaseViews(activity);
        }
    }

    /**
     * Takes effect the next time views would be added.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void showFloatIcon(Activity activity) {

        if (LoginConfig.isEnableGamePlusSignIn) {
            return;
        }

        if (null != activity) {
            createViews(activity);

            final FrameLayout root = ViewUtil.getRoot(activity);
            if (null != root && null != floatIcon) {
                //判断是否已经添加到显示的层次的对象中
                if (floatIcon.getParent() == root) {
                    return;
                }
                if (null != rootLayout && floatIcon.getParent() == rootLayout) {
                    rootLayout.removeView(floatIcon);
                    rootLayout.removeView(guideBackground);
                }
                rootLayout = root;
                // When iconAttached is already true, nothing is added here, for example after
                // detachViews; attachViews handles that case.
                if (enabled && !iconAttached) {
                    root.addView(guideBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    root.addView(floatIcon);
                    iconAttached = true;
                }
            } else {
                rootLayout = root;
            }
        }
    }

    /**
     * Clearing iconAttached stops later attachViews calls from showing the icon again.
     */
    public void hideFloatIcon(Activity activity) {

        if (LoginConfig.isEnableGamePlusSignIn) {
            return;
        }

        if (null != activity) {
            if (null != floatIcon && null != rootLayout && iconAttached) {
                rootLayout.removeView(floatIcon);
                rootLayout.removeView(guideBackground);
                if (menuOpen) {
                    menuOpen = false;
                    floatIcon.setOpenFloateMenuGuide(menuOpen);
                    floatIcon.reset();
                    rootLayout.removeView(floatMenu);
                }
            }

            iconAttached = false;
            rootLayout = null;
            releaseViews(activity);
        }
    }

    private void createViews(final Activity activity) {

        // If any of the three views is missing, all three are rebuilt; after releaseViews all are
        // null.
        if (null == guideBackground || null == floatMenu || null == floatIcon) {

            guideBackground = new ImageView(activity);
            guideBackground.setBackgroundColor(Color.TRANSPARENT);

            floatMenu = new FloateMenuGuideView(activity);
            floatMenu.setOnFloatMenuClickCallback(new FloateMenuGuideView.OnFloatMenuClickCallback() {
                @Override
                public void onItemClick(int action) {
                    switch (action) {
                        // 用户中心
                        case 0: {

                            // Reads the account type of the last player record; a value of "0"
                            // sends the user to channel binding instead of the user center.
                            String accountType = null;
                            AccountStorage storage = new AccountStorage(activity);
                            Cursor cursor = storage.queryPlayersWithLast();
                            // On an empty cursor moveToFirst is false, accountType stays null and
                            // the user center opens.
                            if (null != cursor && cursor.moveToFirst()) {
                                accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                            }
                            // The cursor and storage are closed before any activity starts, even
                            // when no row was found.
                            if (null != cursor) {
                                cursor.close();
                            }
                            storage.close();

                            if ("0".equals(accountType)) {
                                SdkPlatform.getInstance().startChannelBind(activity);

                                return;
                            }
                            Intent intent = new Intent(activity, GameUserCenterActivity.class);
                            activity.startActivity(intent);
                            break;
                        }
                        // User Agreement.
                        case 1: {
                            Intent intent = new Intent(activity, GameAgreementActivity.class);
                            activity.startActivity(intent);
                            break;
                        }
                        // Privacy Policy.
                        case 2: {
                            Intent intent = new Intent(activity, GamePolicyActivity.class);
                            activity.startActivity(intent);
                            break;
                        }
                        // Visit Fansite
                        case 3: {
                            GameTracker.getAppsFlyerHelper().trackEventVisitFansite();
                            break;
                        }
                        // 退出登录
                        case 4: {
                            // The logout handler runs only if one is registered.
                            if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                                GameSupport.getInstance().getSDKActionHandler().onHandleLogout();
                            }

                            SdkPlatform.getInstance().setOverlayShown(true);

                            // Hiding from inside the menu's own callback removes the open menu and
                            // releases all views, so the next show rebuilds them.
                            hideFloatIcon(activity);
                            break;
                        }
                    }
                }
            });

            floatIcon = new FloateMenuIconView(activity);
            floatIcon.setIconClickListener(new FloateMenuIconView.IconClickListener() {
                @Override
                public void onIconClick() {

                    if (null != rootLayout) {

                        // Closing the menu also lets the icon be dragged again.
                        if (menuOpen) {
                            menuOpen = false;
                            rootLayout.removeView(floatMenu);
                            floatIcon.setOpenFloateMenuGuide(menuOpen);
                            floatIcon.hideBackground();
                            floatIcon.setEnableMove(true);
                        } else {
                            menuOpen = true;
                            floatIcon.setOpenFloateMenuGuide(menuOpen);

                            // The menu sits beside the icon: an icon at x=0 with width 120 puts
                            // the menu at x=120, while on the right an icon at x=960 with a menu
                            // 400 wide puts it at x=560. If neither side is reported, the menu
                            // keeps its previous position and backgrounds.
                            if (floatIcon.isOnLeft()) { // 悬浮图标在左侧
                                floatMenu.setX(floatIcon.getX() + floatIcon.getDisplayWidth());
                                floatMenu.setY(floatIcon.getY());
                                floatIcon.setVisibility(View.VISIBLE);
                                floatIcon.setBackground(R.drawable.velvorix_support_shape_floatemenu_guide_right_1);
                                floatMenu.setBackground(R.drawable.velvorix_support_shape_floatemenu_guide_right_2);
                            } else if (floatIcon.isOnRight()) { // 悬浮图标在右侧
                                floatMenu.setX(floatIcon.getX() - floatMenu.getDisplayWidth());
                                floatMenu.setY(floatIcon.getY());
                                floatIcon.setVisibility(View.VISIBLE);
                                floatIcon.setBackground(R.drawable.velvorix_support_shape_floatemenu_guide_left_1);
                                floatMenu.setBackground(R.drawable.velvorix_support_shape_floatemenu_guide_left_2);
                            }

                            rootLayout.addView(floatMenu);
                            // The icon cannot be dragged while the menu is open, so the menu stays
                            // next to it.
                            floatIcon.setEnableMove(false);
                        }
                    }
                }
            });
            // Restores the position stored by savePosition in releaseViews.
            floatIcon.loadPosition();
        }
    }

    /**
     * The position is saved only for a non-null activity, but all views and the root are dropped
     * in every case.
     */
    private void releaseViews(Activity activity) {
        if (null != activity && null != floatIcon) {
            floatIcon.savePosition();
            floatIcon = null;
        }
        floatIcon = null;
        floatMenu = null;
        guideBackground = null;
        rootLayout = null;
    }
}
