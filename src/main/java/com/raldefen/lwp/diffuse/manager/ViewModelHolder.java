/*
 * Holds one PlayerViewModel for the whole process, built when the enum is first used and shared by
 * its users.
 */
package com.raldefen.lwp.diffuse.manager;

import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

public enum ViewModelHolder {
    INSTANCE;

    private final PlayerViewModel viewModel;

    ViewModelHolder() {
        viewModel = new PlayerViewModel();
    }

    public PlayerViewModel getViewModel() {
        return viewModel;
    }
}
