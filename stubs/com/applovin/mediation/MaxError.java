// Stand-in for AppLovin MAX.
package com.applovin.mediation;

/**
 * Has only the message here, while MAX's error also has getCode.
 */
public interface MaxError {
    String getMessage();
}
