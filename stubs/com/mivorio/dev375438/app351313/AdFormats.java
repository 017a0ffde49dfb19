// Stand-in for the ad network's ad formats.
package com.mivorio.dev375438.app351313;

public final class AdFormats {

    public enum Format {
        BANNER
    }
}
