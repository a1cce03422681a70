// Stand-in for the w3 host's base class of a bundle fragment the host shows as a tile or tab.
package com.huawei.w3.osgi;

import android.support.v4.app.Fragment;

public class BundleTileFragment extends Fragment {
}
