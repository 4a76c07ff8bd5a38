// Stand-in for the CircleDialog library, written for this app (not the library's code).
package com.mylhyl.circledialog.params;

public class TextParams {
    public int[] padding = {20, 20, 20, 20}; // left, top, right, bottom (dp) of the body text
}
