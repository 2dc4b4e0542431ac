/*
 * List-backed value of sample entries that creates a SampleSequence over those entries.
 */
package renritra;

import java.util.List;

public class SourceListFactory extends ListBackedValue<Sample, Sample> {
	public SourceListFactory(List<ValueEntry<Sample>> sources) {
		super(sources);
	}
	@Override
	public ValueSequence<Sample, Sample> createSequence() {
		return new SampleSequence(entries);
	}
}
