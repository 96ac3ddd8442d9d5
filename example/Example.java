/*
 * Registers the provider with the JCA, then prints each of its services along with 16 bytes from
 * that service's SecureRandom. Each service is tried on its own, so a failure is printed and the
 * loop moves on to the next service.
 */
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import com.ibm.osr.provider.ObsoleteSecureRandom;

/**
 * Adds the provider, prints it and its services, and asks the JCA for
 * 16 bytes from each service's SecureRandom.
 * Run after the build: java -cp target/classes example/Example.java
 */
public class Example {

    public static void main(String[] args) {
        Provider provider = new ObsoleteSecureRandom();
        // addProvider adds the provider at the end of the preference list, so it does not displace
        // the providers already installed.
        Security.addProvider(provider);
        System.out.println("provider: [" + provider.getName() + "] info: [" + provider.getInfo() + "]");
        for (Provider.Service service : provider.getServices()) {
            System.out.println("service: " + service);
            try {
                // Passing the provider object rather than a name makes the lookup use this
                // instance even if another provider offers the same algorithm.
                SecureRandom random = SecureRandom.getInstance(service.getAlgorithm(), provider);
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) {
                    // For a byte, %02x prints the unsigned form, so -1 prints as ff and 5 prints
                    // as 05.
                    hex.append(String.format("%02x", b));
                }
                System.out.println("16 bytes: " + hex);
            } catch (Exception e) {
                System.out.println("SecureRandom.getInstance: " + e);
            }
        }
    }
}
