// Stand-in for the web framework the project was written against: only the members the project calls.
// It stands in for the register store: an in-memory dataset with an in-memory Lucene text index.
package com.syrolix.appbase.data;

import org.apache.jena.graph.NodeFactory;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.query.ResultSet;
import org.apache.jena.query.text.EntityDefinition;
import org.apache.jena.query.text.TextDatasetFactory;
import org.apache.jena.query.text.TextIndexConfig;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.system.Txn;
import org.apache.lucene.store.ByteBuffersDirectory;

public class SparqlSource {

    protected Dataset dataset;

    /**
     * Loads the Turtle file, indexing the values of each given property in a text field of
     * its own, so that text:query (property 'query' limit) finds them.
     */
    public SparqlSource(String dataFile, String... textProperties) {
        EntityDefinition entities = new EntityDefinition("uri", "text0", NodeFactory.createURI(textProperties[0]));
        for (int i = 1; i < textProperties.length; i++) {
            entities.set("text" + i, NodeFactory.createURI(textProperties[i]));
        }
        dataset = TextDatasetFactory.createLucene(DatasetFactory.createTxnMem(), new ByteBuffersDirectory(), new TextIndexConfig(entities));
        Txn.executeWrite(dataset, () -> RDFDataMgr.read(dataset, dataFile));
    }

    /** Runs the query and reads all its results. */
    public ResultSet select(String query) {
        try (QueryExecution execution = QueryExecutionFactory.create(query, dataset)) {
            return execution.execSelect().materialise();
        }
    }

    public ClosableResultSet streamableSelect(String query) {
        return new ClosableResultSet( QueryExecutionFactory.create(query, dataset) );
    }
}
