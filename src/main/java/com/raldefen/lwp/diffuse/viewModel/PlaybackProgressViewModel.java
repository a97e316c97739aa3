/*
 * Holds playback progress and duration as LiveData, both starting at 0 so observers get a value at
 * once.
 */
package com.raldefen.lwp.diffuse.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PlaybackProgressViewModel extends ViewModel {

    public MutableLiveData<Long> progress;
    public MutableLiveData<Long> duration;
    public PlaybackProgressViewModel() {
        progress = new MutableLiveData<>(0L);
        duration = new MutableLiveData<>(0L);
    }

}
