/*
 * Defines the terms of a public-register registration vocabulary as Jena constants, so other code
 * can build or query RDF with them instead of repeating URI strings. Every term is minted once,
 * when the class initializes, from one private default model that serves only to create the term
 * objects. Four terms are Property objects and the rest are plain Resource objects, each named by
 * its full URI.
 */
package com.syrolix.vocabs;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;

/**
* Vocabulary definitions for the public register registration namespace.
*/
public class Registration {
    /** <p>The ontology model that holds the vocabulary terms</p>*/
    private static Model m_model = ModelFactory.createDefaultModel();
    
    /**
     * Returns NS even though NS is declared below it. This works because NS is a compile-time
     * constant string, so its value never depends on the order of static initialization.
     */
    public static String getURI() {return NS;}
    
    /** <p>The namespace of the vocabulary as a string</p>*/
    public static final String NS = "http://environment.data.gov.uk/public-register/def/registration/";
    
    /** <p>The namespace of the vocabulary as a resource</p>*/
    public static final Resource NAMESPACE = m_model.createResource(NS);
    
    /** <p>
    			Version Information relating to the data in this vocabulary.
    		</p>*/
    public static final String VERSION_INFO = "v0.1" ;
    
    /**
     * Each URI is written out in full rather than built from NS, so changing NS leaves these terms
     * unchanged and both must be edited together. For example, NS followed by "otherLicenceNumber"
     * gives exactly this string.
     */
    public static final Property otherLicenceNumber = m_model.createProperty( "http://environment.data.gov.uk/public-register/def/registration/otherLicenceNumber" );
    
    /**
     * The Property only names the term; no datatype or unit for the tonnage value is attached to
     * it here.
     */
    public static final Property permittedWasteTonnage = m_model.createProperty( "http://environment.data.gov.uk/public-register/def/registration/permittedWasteTonnage" );
    
    public static final Property permittedWasteVolume = m_model.createProperty( "http://environment.data.gov.uk/public-register/def/registration/permittedWasteVolume" );
    
    public static final Property wasteManagementLicenceNumber = m_model.createProperty( "http://environment.data.gov.uk/public-register/def/registration/wasteManagementLicenceNumber" );
    
    /**
     * From here on, terms are created as Resource rather than Property, so they can be used as
     * subjects, objects or rdf:type values but not where Jena requires a Property.
     */
    public static final Resource Abstraction = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Abstraction" );
    
    public static final Resource Activity = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Activity" );
    
    public static final Resource Address = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Address" );
    
    public static final Resource AgencyFunction = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/AgencyFunction" );
    
    public static final Resource Application = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Application" );
    
    public static final Resource Effluent = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Effluent" );
    
    public static final Resource EnforcementAction = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/EnforcementAction" );
    
    public static final Resource EnforcementActionType = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/EnforcementActionType" );
    
    public static final Resource Incident = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Incident" );
    
    public static final Resource IndustrySector = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/IndustrySector" );
    
    public static final Resource Offence = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Offence" );
    
    public static final Resource Outlet = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Outlet" );
    
    public static final Resource Penalty = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Penalty" );
    
    public static final Resource PenaltyType = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/PenaltyType" );
    
    public static final Resource Permit = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Permit" );
    
    public static final Resource PermitType = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/PermitType" );
    
    public static final Resource Register = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Register" );
    
    public static final Resource RegisterItem = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/RegisterItem" );
    
    /**
     * This field has the same simple name as its class, so code elsewhere reaches it as
     * Registration.Registration.
     */
    public static final Resource Registration = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Registration" );
    
    public static final Resource SiteType = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/SiteType" );
    
    public static final Resource Status = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Status" );
    
    public static final Resource Use = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/Use" );
    
    /**
     * Any new term must be declared after m_model, because static fields initialize in textual
     * order. A term placed above it would call createResource on a null model and fail class
     * initialization.
     */
    public static final Resource WasteCategory = m_model.createResource( "http://environment.data.gov.uk/public-register/def/registration/WasteCategory" );
    
}
