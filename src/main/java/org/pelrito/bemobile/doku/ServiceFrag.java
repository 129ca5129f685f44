package org.pelrito.bemobile.doku;

import androidx.fragment.app.Fragment;

public class ServiceFrag extends Fragment {
}
