package lib.sdk.init;

/**
 * Created before each event payload is built; it holds no state and its constructor does nothing.
 */
public class SdkInitializer {
}
