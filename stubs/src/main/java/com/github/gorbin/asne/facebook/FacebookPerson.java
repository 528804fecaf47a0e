// Stand-in for ASNE (Facebook sign-in, not served by any registry): a Facebook person with the details the app reads.
package com.github.gorbin.asne.facebook;

import com.github.gorbin.asne.core.persons.SocialPerson;

public class FacebookPerson extends SocialPerson {

    public String birthday;
    /** "Cidade, UF" */
    public String city;
}
