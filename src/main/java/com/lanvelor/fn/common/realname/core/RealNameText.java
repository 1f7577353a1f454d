/*
 * Holds one shared instance of the dialog's texts and config, reached through getInstance. Texts
 * are read by index, and the nested config objects have public fields that can be changed in
 * place, so every reader of the same instance sees the change.
 */
package com.lanvelor.fn.common.realname.core;

/**
 * Texts and config the real-name dialog reads. Texts by index: 0 the close label (HTML),
 * 1 the tips, 2 the customer-service page.
 */
public class RealNameText {
    private static final RealNameText instance = new RealNameText();

    /**
     * Index 2 is empty here, so ContactServiceSpan ignores clicks until an address is stored in
     * that slot. getText throws ArrayIndexOutOfBoundsException for any index outside 0 to 2.
     */
    public final String[] texts = {
            "关闭",
            "根据国家相关政策规定，需要完善你的身份信息，否则将影响正常游戏。",
            ""};
    private final Config config = new Config();

    public static RealNameText getInstance() {
        return instance;
    }

    public String getText(int index) {
        return texts[index];
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        public final AwardTips awardTips = new AwardTips();
        public final IdFormat idFormat = new IdFormat();
        public final VerifyInfo verifyInfo = new VerifyInfo();
    }

    public static class AwardTips {
        public String text = "完成实名认证即可领取奖励";
    }

    public static class IdFormat {
        public String example = "11010519491231002X";
    }

    public static class VerifyInfo {
        /** 1 时显示身份证格式示例 */
        public int status = 0;
    }
}
