/*
 * Describes one service of a provider and builds its implementation on request. newInstance loads
 * the class named at construction and calls its public no-argument constructor, turning any
 * failure into NoSuchAlgorithmException. The provider and algorithm are kept for toString, and no
 * parameter is ever accepted.
 */
package com.ibm.osr.provider;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.List;

class ProviderService extends Provider.Service  {

   private final Provider provider;

   private final String algorithm;



ProviderService(Provider prov,
                String type,
                String algorithm,
                String cn,
		String[] aliases) {

	super(prov, type, algorithm, cn, toList(aliases), null);

	this.provider = prov;
	this.algorithm = algorithm;

}

     /**
      * A null alias array stays null instead of becoming an empty list.
      */
     private static List<String> toList(String[] aliases) {

	return aliases == null ? null : Arrays.asList(aliases);
    }

   //---- instantiate class

     @Override
     public Object newInstance(Object param)
                       throws NoSuchAlgorithmException {

        try {

	   //--- find the object class

           Class cl = Class.forName(this.getClassName());
           cl.getConstructors();

           Class.forName(strings[2]);

           //---- new instance

           return cl.getConstructor().newInstance();

        } catch (Exception e) {

          // Every exception, including a missing class or constructor, is wrapped so that callers
          // see only NoSuchAlgorithmException.
          throw new NoSuchAlgorithmException(e);
        }

     }

     @Override
     public boolean supportsParameter(Object param) {

       return false;

     }

     @Override
     public String toString() {

       return super.toString() +
              "\n" + strings[0] + provider +
              "\n" + strings[1] + algorithm;
     }

    private static final String[] strings = new String[] {
        "", "", ""
    };
}
