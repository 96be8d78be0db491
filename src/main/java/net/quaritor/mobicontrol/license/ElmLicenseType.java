/*
 * Lists the ELM license kinds, each with an optional name, and maps a name back to its kind.
 */
package net.quaritor.mobicontrol.license;

/**
 * All the types of different Elm licenses that we use
 */
public enum ElmLicenseType {
    SAFE("Safe"),
    KNOX("Knox"),
    AUTO;

    private final String name;

    /**
     * AUTO keeps a null name, so findByName can never return it.
     */
    ElmLicenseType(){
        this.name = null;
    }

    ElmLicenseType(String type){
        this.name = type;
    }

    public String getName(){
        return this.name;
    }

    /**
     * Matching is case-sensitive, and any unmatched name falls back to SAFE; a null name throws on
     * the equals call.
     */
    public static ElmLicenseType findByName(String name){
        for(ElmLicenseType licenseType : ElmLicenseType.values()){
            if(name.equals(licenseType.getName())){
                return licenseType;
            }
        }
        return ElmLicenseType.SAFE;
    }
}
