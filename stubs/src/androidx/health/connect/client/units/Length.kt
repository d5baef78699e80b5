// Stand-in for Health Connect's length unit (see ../HealthConnectClient.kt).
package androidx.health.connect.client.units

class Length private constructor(val inMeters: Double) {
    companion object {
        fun meters(value: Double): Length = Length(value)
    }
}
