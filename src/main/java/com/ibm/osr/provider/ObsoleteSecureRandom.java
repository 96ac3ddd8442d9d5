package com.ibm.osr.provider;

import java.security.AccessController;
import java.security.Provider;
import java.util.Enumeration;

public final class ObsoleteSecureRandom extends Provider {

    static final long serialVersionUID = 4986959170821455691L;

    static final boolean debug2 = false;


/**
* Creates the provider and registers its service.
*/
    public ObsoleteSecureRandom() {

        super(className, 0.0, info);

           AccessController.doPrivileged(new ServiceRegistrar(this, this));
    }

   /**
    * Return the property names as an enumeration.
    *
    * @return property names as an enumeration.
    */
    @Override
    public Enumeration<?> propertyNames() {
        return keys();
    }

    static void addService(ObsoleteSecureRandom provider, Service service) {
         provider.putService(service);
    }

    private static String info = "";
    private static String className = "";
}
