// Stand-in for the app's member server (and game server), used by the tests: the payment provider that com.cysario.libs.ecpayment talks to (a billing service: a plain stand-in).
package stubserver;

final class PaymentProvider {

    private final MemberState state;

    PaymentProvider(MemberApi api, MemberState state) {
        this.state = state;
    }
}
