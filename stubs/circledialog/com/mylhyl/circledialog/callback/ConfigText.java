// Stand-in for the CircleDialog library, written for this app (not the library's code).
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

public interface ConfigText {
    void onConfig(TextParams params);
}
