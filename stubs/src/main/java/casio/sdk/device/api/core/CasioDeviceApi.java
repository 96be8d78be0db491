// Stand-in for the Casio device API (vendor SDK, not served): the code only binds and builds it; no member
// of it is called.
package casio.sdk.device.api.core;

public interface CasioDeviceApi {
}
