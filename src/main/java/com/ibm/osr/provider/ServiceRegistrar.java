package com.ibm.osr.provider;

import java.security.PrivilegedAction;
import java.security.Provider;

class ServiceRegistrar implements PrivilegedAction<Void> {


final Provider provider;
final ObsoleteSecureRandom random;

ServiceRegistrar(ObsoleteSecureRandom provider, Provider prov) {

    this.random = provider;
    this.provider = prov;

}


public Void run() {


   ProviderService theServiceInfo2;

               theServiceInfo2 = new ProviderService(provider,
                                               strings[1],
                                 	       strings[2],
                                                  strings[0], null);
               ObsoleteSecureRandom.addService(random, theServiceInfo2);

   return null;
}


    private static final String[] strings = new String[] {
        "", "", ""
    };
}
