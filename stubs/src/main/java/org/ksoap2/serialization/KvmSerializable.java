// Stand-in for ksoap2-android (not served by any registry): a bean exposing indexed SOAP properties.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int indice);

    int getPropertyCount();

    void setProperty(int indice, Object valor);

    void getPropertyInfo(int indice, Hashtable propriedades, PropertyInfo info);
}
