/*
 * Registers one service with the ObsoleteSecureRandom provider when run as a privileged action:
 * run builds a ProviderService with no aliases and adds it to the stored provider.
 */
package com.ibm.osr.provider;

import java.security.PrivilegedAction;
import java.security.Provider;

class ServiceRegistrar implements PrivilegedAction<Void> {


final Provider provider;
final ObsoleteSecureRandom random;

ServiceRegistrar(ObsoleteSecureRandom random, Provider provider) {

    this.random = random;
    this.provider = provider;

}


public Void run() {


               ObsoleteSecureRandom.addService(random, new ProviderService(provider,
                                               strings[1],
                                 	       strings[2],
                                                  strings[0], null));

   // Void has no instances, so null is the only possible result.
   return null;
}


    private static final String[] strings = new String[] {
        "", "", ""
    };
}
