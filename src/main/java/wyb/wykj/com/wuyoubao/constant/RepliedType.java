package wyb.wykj.com.wuyoubao.constant;

/**
 * What a reply or a like is given to: a discussion (the first post) or a reply under it. The
 * value is the code sent to the backend.
 */
public enum RepliedType {
    DISCUSSION(1),
    REPLY(2);

    private final int value;

    RepliedType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
