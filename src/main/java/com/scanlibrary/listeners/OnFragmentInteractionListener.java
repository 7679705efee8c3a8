package com.scanlibrary.listeners;

import android.net.Uri;

/**
 * The Uri is the only payload, and its meaning is left to implementers.
 */
public interface OnFragmentInteractionListener {
    // Fragment에서 Activity로 데이터를 전달하기위한 인터페이스 정의
    public void onFragmentInteraction(Uri uri);

}
