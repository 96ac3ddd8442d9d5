/*
 * Checks that ObsoleteSecureRandom registers exactly one service and that the service matches its
 * property entry. It also checks that the provider can be added to the JCA's global provider list
 * and removed again.
 */
package com.ibm.osr.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ObsoleteSecureRandomTest {

    @Test
    void registersItsOneServiceAndInstallsWithTheJca() {
        ObsoleteSecureRandom provider = new ObsoleteSecureRandom();

        Set<Provider.Service> services = provider.getServices();
        assertEquals(1, services.size());
        Provider.Service service = services.iterator().next();
        assertInstanceOf(ProviderService.class, service);
        assertSame(provider, service.getProvider());
        // The property key is type.algorithm, for example SecureRandom.X, and must name the same
        // class the service reports.
        assertEquals(service.getClassName(),
                provider.getProperty(service.getType() + "." + service.getAlgorithm()));

        Set<Object> names = new HashSet<>(Collections.list(provider.propertyNames()));
        // If propertyNames equals keys, every name comes from the provider's own entries and none
        // come from a defaults table.
        assertEquals(new HashSet<>(Collections.list(provider.keys())), names);

        Security.addProvider(provider);
        try {
            assertTrue(Arrays.asList(Security.getProviders()).contains(provider));
        } finally {
            // Removing the provider in finally restores the global list even if the assertion
            // fails, so later tests in the same JVM are not affected.
            Security.removeProvider(provider.getName());
        }
    }
}
