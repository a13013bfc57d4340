/*
 * Stand-in for VerifyEditText's listener: told the code once every box is filled.
 */
package cn.yuxirey.verifyedittext;

public interface OnCompleteListener {
    void onComplete(String content);
}
