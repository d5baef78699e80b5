// Stand-in for the app's member server (and game server), used by the tests: the coupon and gift paths (purchase gifts, unclaimed gifts, transfers, the coupon folder).
package stubserver;

final class CouponApi {

    private final MemberState state;

    CouponApi(MemberApi api, MemberState state) {
        this.state = state;
    }
}
