package cn.yuxirey.verifyedittext;

/**
 * Stand-in for VerifyEditText's listener: told the code once every box is filled.
 */
public interface OnCompleteListener {
    void onComplete(String content);
}
