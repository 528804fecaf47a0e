// Stand-in for ASNE (Facebook sign-in, not served by any registry): a person of a social network.
package com.github.gorbin.asne.core.persons;

public class SocialPerson {

    public String id;
    public String name;
    public String email;
    public String avatarURL;
}
