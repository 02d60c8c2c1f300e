/*
 * Wraps the kiosk activity layout, whose root is a DrawerLayout, and exposes its app bar, toolbar,
 * navigation drawer, bottom navigation and main container as typed fields. inflate always inflates
 * without attaching, adds the view to the parent by hand if asked, then hands it to bind. bind
 * resolves each child by id in a fixed order and stops at the first one that is missing. It
 * reports that one through a NullPointerException carrying the resource name.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.evdarix.mlks.AppResources;

/**
 * The presentation of the kiosk activity
 */
public final class ActivityKioskBinding implements ViewBinding {
    /**
     * Root view of the layout; getRoot returns it for use as the activity content.
     */
    @NonNull
    public final DrawerLayout root;

    @NonNull
    public final FrameLayout appMainContainer;

    @NonNull
    public final AppBarLayout appbarLayout;

    /**
     * The same object as root: bind passes the cast root view for both fields.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final BottomNavigationView homeBottomNavigationMenu;

    @NonNull
    public final ConstraintLayout linearLayout;

    @NonNull
    public final NavigationView navViewLeft;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Stores already-resolved views only; it does not check that the views belong together.
     */
    public ActivityKioskBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout appMainContainer,
                                @NonNull AppBarLayout appbarLayout, @NonNull DrawerLayout drawerLayout,
                                @NonNull BottomNavigationView homeBottomNavigationMenu,
                                @NonNull ConstraintLayout linearLayout, @NonNull NavigationView navViewLeft,
                                @NonNull Toolbar toolbar) {
        this.root = rootView;
        this.appMainContainer = appMainContainer;
        this.appbarLayout = appbarLayout;
        this.drawerLayout = drawerLayout;
        this.homeBottomNavigationMenu = homeBottomNavigationMenu;
        this.linearLayout = linearLayout;
        this.navViewLeft = navViewLeft;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityKioskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKioskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Passing the parent while not attaching lets the inflater build layout params from the
        // parent. A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(AppResources.layout.activity_kiosk, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityKioskBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup records its id and breaks here, so the error path below knows which
        // view is absent.
        missingId:
        {
            // Lookups run in field order, so when several children are missing, only the first in
            // this order (app_main_container) is reported.
            FrameLayout appMainContainer = ViewBindings.findChildViewById(rootView,
                    AppResources.id.app_main_container);
            if (appMainContainer == null) {
                id = AppResources.id.app_main_container;
                break missingId;
            }

            AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, AppResources.id.appbar_layout);
            if (appbarLayout == null) {
                id = AppResources.id.appbar_layout;
                break missingId;
            }

            // The drawer is the root view itself, so there is no lookup and no null check. A root
            // that is not a DrawerLayout throws ClassCastException here.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            BottomNavigationView homeBottomNavigationMenu =
                    ViewBindings.findChildViewById(rootView, AppResources.id.home_bottom_navigation_menu);
            if (homeBottomNavigationMenu == null) {
                id = AppResources.id.home_bottom_navigation_menu;
                break missingId;
            }

            // The field is called linearLayout but is typed and cast as a ConstraintLayout,
            // matching the view with that id.
            ConstraintLayout linearLayout = ViewBindings.findChildViewById(rootView, AppResources.id.linearLayout);
            if (linearLayout == null) {
                id = AppResources.id.linearLayout;
                break missingId;
            }

            NavigationView navViewLeft = ViewBindings.findChildViewById(rootView, AppResources.id.nav_view_left);
            if (navViewLeft == null) {
                id = AppResources.id.nav_view_left;
                break missingId;
            }

            Toolbar toolbar = ViewBindings.findChildViewById(rootView, AppResources.id.toolbar);
            if (toolbar == null) {
                id = AppResources.id.toolbar;
                break missingId;
            }

            return new ActivityKioskBinding((DrawerLayout) rootView, appMainContainer, appbarLayout,
                    drawerLayout, homeBottomNavigationMenu, linearLayout, navViewLeft, toolbar);
        }
        // getResourceName turns the stored id into a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
