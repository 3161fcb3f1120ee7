/*
 * Stand-in for the cloud backend's client library, which can't be had here: the fragment that
 * holds the backend and tells its activity when it is ready.
 */
package com.google.cloud.backend.core;

import android.app.Fragment;
import android.os.Bundle;

import java.util.List;

public class CloudBackendFragment extends Fragment {

    /** The activity that adds this fragment implements it. */
    public interface OnListener {
        void onCreateFinished();

        void onBroadcastMessageReceived(List<CloudEntity> message);
    }

    private final CloudBackend backend = new CloudBackend();

    public CloudBackend getCloudBackend() {
        return backend;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((OnListener) getActivity()).onCreateFinished();
    }
}
