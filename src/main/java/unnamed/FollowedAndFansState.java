package unnamed;

/** Which tab the follow page opens on: 0 those I follow, 1 my fans. */
public class FollowedAndFansState {
    public static int tabIndex = 0;
}
